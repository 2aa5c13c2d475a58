/**
 * Holds the game's text as public static constants: the story and help pages, the lines shown at
 * each level, the credits and the short menu and screen labels. There are no methods, only data
 * read by field name or array index, so the order and length of the arrays matter to anything that
 * indexes them.
 */
public class Strings {

    /**
     * Four pages in fixed order: the back story, the screen layout with power-ups, then two
     * control descriptions for different key sets. The first key set names number keys 4, 6, 2, 8,
     * 3 and 5 with a D-pad and Fire. The second names 2, *, 1, 3, 0 and # with a directional pad
     * and Shoot. The ~ and ~~ runs between sentences are part of each string and should be kept in
     * the same form when the text is edited.
     */
    public static final String[] ruleString = new String[] {
	"Three hundred years ago Vampires walked the earth, living in the shadows and darkness and preying on the innocent.~~" +
	"Many people lived in fear of Vampires and of their ruler, Count Dracula. He was killed many times but always rose again. It seemed that Dracula truly was immortal.~~" +
	"Finally, Dr. Von Jäger hatched a plan. Dracula needed to be dismembered and his remains locked away in secret and remote locations. If successful, Vampires will have truly been beaten.~~" +
	"So it happened and the Vampire nation was wiped out. However, one remained alive, Count Dracula's heir, his daughter Eve! If she could retrieve all the parts of Dracula's body and bring them together, he could be reborn. Only he had the power to rebuild the Vampire dynasty...",
	
	"Screen Layout~~" +
	"~Top Left Corner - Health Meter. As Eve loses health the glass bulb will drain of blood. It will fill up whenever she feeds.~~Bottom Right Corner - Weapon Meter. Displays the number of stakes Eve has, or if she is able to bite an enemy.~~Power Ups~~" +
	"Eve can collect these to temporarily transform or speed up.~~Bat - Control the bat up, down, left or right using the standard directional controls.~~Super Speed - Standard controls, but enemies will slow down.~~Vapour - Standard controls. Makes Eve invisible to enemy characters.",
	
	"4 / D-pad Left - Move Left.~~6 / D-pad Right - Move Right.~~2 / D-pad Up - Jump Up (Eve can be controlled in mid-jump using the left and right keys). If Eve is standing by a ladder, press 2 to make her climb it.~~" +
	"8 / D-pad Down  - Climb down ladders.~~(Extra Key Controls)~~3 - Fast Jump. Eve will jump diagonally up and right.~~5 / Fire - Attack. If Eve has stakes, pressing 5 will make her throw one of them. If Eve is within close range of a Vampire hunter she will perform a biting attack and regain some energy.",
	
	"2 / Left Directional Keypad - Move left. ~~ * / Directional keyboard right. - Move right. ~~ " +
	"1 / Directional keyboard up - Jump (Eva can be controlled in the middle of a jump with the right and left keys). If Eva is standing next to a ladder, press 1 / Up to make her go up. ~~ 3 / Directional pad down - Go down the stairs. ~~ 0 - Quick jump. Eva will jump diagonally up and to the right. ~~ " +
	"# / Shoot - Attack. If Eva has stakes, press # / Shoot for her to throw one. If Eva is near a vampire hunter, she will try to bite off and regain some energy.",
    };
    
    /**
     * Holds sixteen rows: row n-1 belongs to Level n, so Level 7 is row 6, and the last row has no
     * heading and holds the closing lines after Level 15. Rows hold from 2 to 6 strings. In rows
     * 3, 6, 9 and 12, a line comes before the heading, so the "Level" string is at index 1 there
     * and at index 0 in the level rows. Rows 2, 5, 8, 11 and 14 carry longer exchanges of
     * alternating lines after their heading.
     */
    public static final String[][] cutString = new String[][] {
        
        {
            "Level 1", "The first part of my father's remains are hidden down here somewhere, but I had better be careful it could be heavily guarded..."
	},
	{
	    "Level 2","They're definitely hiding it here, why would all these vampire hunters be around?"
	},
	{
	    "Level 3","So we finally meet.","And you are?","Joanna Von Jäger.","Von Jäger!!!","YES! And I will now finish what my grandfather set out to do and wipe the filth of your kind from the Earth. Forever!!!"
	},
	{
	    "You got lucky this time vampire!","Level 4","I'm sure I've been here before, killed here, fed here!"
	},
	{
		"Level 5", "Damn! The sun is about to rise, and if I don't move fast they'll move the remains, I'll have to risk it."
	},
	{
		"Level 6", "It appears you are stronger than I thought.","I will drink your blood this time!","NEVER!!","I have killed many of your army and you shall follow them.","DIE!!!"
	},
	{
		"Damn you! I think I broke a nail!", "Level 7","I sense of Dracula's remains are here, most likely in a cave somewhere up here."
	},
	{

		"Level 8","HSSSS sunrise again! How can this be taking so long?"
	},
	{
		"Level 9","You are indeed a mighty warrior to have made it this far without dying.","Yes and you are getting weaker, hand over my fathers remains and I will kill you quickly.","You will never get Dracula's remains!"
	},
	{

		"Hrmmph!","Level 10","I don't believe it, this Castle is, WAS my father's, the Von Jägers will pay for all eternity for this!"
	},
	{
            "Level 11", "I still remember some of the hidden passages here, I'll get my father's body together quicker than they realise."
	},
	{
	    "Level 12","HA Ha ha ha, you fool did you honestly think we didn't know about the hidden passages? We deliberately lead you here on purpose.","I have defeated you 3 times, you are no match for the daughter of Count Dracula!","Dracula was defeated by a Von Jäger, and so shall you!"			
	},
        {
	  "you win again vampire, but there is no way you will find the last piece!","Level 13","Nearly done, I'm so tired but soon my father will be restored and darkness can reign supreme."
        },
	{
            "Level 14", "Ha, they hid my father's heart in his own crypt! How fitting that his rebirth will take place here."
	},
	{
            "Level 15", "Well I hoped you would make it this far.", "So you could finally kill me? HA!", "You may laugh, but I am going to destroy you.","I'll make you suffer the worst fate. You'll become the first of our new Dynasty of vampires.", "NEVER!!! This ends NOW…"
	},
	{

		"No Nooooooooo.", "And now my Father will be Reborn and he will take you as his first!", "...", "I am REBORN!!!"
           
        }
    };
    
    public static final String creditString = "Design: Alex Morgan, Sam Carter ~~ Code: Sam Carter. ~~ " +
    "Art: Alex Morgan, Robin Hale. ~~ Producer: Jordan Lee. ~~ Produced by Blackpine Studios. ~ Software copyright 2003 Blackpine Holdings.";
    
    /**
     * Short labels for menus and screens. Their capitalisation differs, for example "Main menu"
     * against "back", and is kept exactly as written.
     */
    public static final String gameOverString = "Game over!";
    /**
     * The game title is stored in two parts, titleString followed by subtitleString.
     */
    public static final String titleString = "vampire:";
    public static final String subtitleString = "bloodline";
    public static final String playString = "play";
    public static final String helpString = "help";
    public static final String optionsString = "options";
    public static final String exitGameString = "exit game";
    public static final String soundString = "sound";
    public static final String onString = "on";
    public static final String offString = "off";
    public static final String mainMenuString = "Main menu";
    public static final String backString = "back";
    public static final String exitString = "exit";
    public static final String continueString = "Continue?";
    public static final String loadingString = "loading";
    public static final String creditsMenuString = "credits";
    /**
     * storyString, generalHelpString and playerControlsString name the same topics that the first
     * pages of ruleString cover.
     */
    public static final String storyString = "story";
    public static final String generalHelpString = "general help";
    public static final String playerControlsString = "player controls";
    public static final String resetGameString = "reset game";
    public static final String graphicsString = "graphics";
    public static final String spritesString = "sprites";
    
    
    
}

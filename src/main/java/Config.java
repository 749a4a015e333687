/**
 * Settings and the menu's texts.
 */
public final class Config {
	/** Draws every Element in the small font. */
	public static boolean compactMode = false;

	/** The page of the sprite sheets that the doll is drawn from. */
	public static int spriteTileOffset = 0;

	/** Menu item labels, indexed by item id (see MenuView.menuLayout). */
	public static String[] menuLabels = {
		"Game type", "Start", "Status", "Help", "About", "Doll", "Pictures", "Scene", "More",
		// 9..13: the scenes that a game type adds to the main menu
		"Walk", "Tricks", "Bedtime", "Party", "Workout",
		// 14..21: the game types, 22 goes back
		"Stroll", "Circus", "Gym", "Sports", "Disco", "Night", "Fitness", "Dance", "Return"
	};
}

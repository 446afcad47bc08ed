package unnamed;

/**
 * Sizes of the game's data tables.
 */
public class GameLimits {
	/** The number of lines in resource 1024, the reserved names. */
	public static int reservedNameCount = 4;
}

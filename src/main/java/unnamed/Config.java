/*
 * Holds a single global flag, touchMode, which is false until the game sets it.
 */
package unnamed;

/**
 * Device settings the game sets for itself.
 */
public class Config {
	public static boolean touchMode;
}

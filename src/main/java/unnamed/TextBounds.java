/*
 * A mutable rectangle of four public ints, which reset sets to zero.
 */
package unnamed;

/**
 * A rectangle on the screen.
 */
public class TextBounds {
	public int x;
	public int y;
	public int width;
	public int height;

	public void reset() {
		x = 0;
		y = 0;
		width = 0;
		height = 0;
	}
}

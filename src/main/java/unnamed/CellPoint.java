/*
 * A mutable x, y pair; set overwrites both at once, so one object can be reused for each row.
 */
package unnamed;

/**
 * Screen position of a list row.
 */
public class CellPoint {
	public int x;
	public int y;

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}
}

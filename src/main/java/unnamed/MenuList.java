/*
 * Holds the plain settings of one list kept by a ListMenu. reset sets every key and value to -1
 * and the counters to 0, and the constructor calls it, so a new list starts empty.
 */
package unnamed;

/**
 * One list of a ListMenu: its title, soft keys, row count and
 * selection.
 */
public class MenuList {
	final ListMenu owner;
	public int titleKey;
	public int actionKey;
	public int leftSoftKey;
	public int rightSoftKey;
	public int count;
	public int selected;
	public int firstVisible;
	public int defaultValue;
	public int extraValue;

	public MenuList(ListMenu owner) {
		this.owner = owner;
		reset();
	}

	public void reset() {
		titleKey = -1;
		actionKey = -1;
		leftSoftKey = -1;
		rightSoftKey = -1;
		count = 0;
		selected = 0;
		firstVisible = 0;
		defaultValue = -1;
		extraValue = -1;
	}
}

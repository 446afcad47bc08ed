package unnamed;

/**
 * One list of a ListMenu: its title, soft keys (bgColor left, fgColor right), row count and
 * selection.
 */
public class MenuList {
	final ListMenu owner;
	public int titleKey;
	public int actionKey;
	public int bgColor;
	public int fgColor;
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
		bgColor = -1;
		fgColor = -1;
		count = 0;
		selected = 0;
		firstVisible = 0;
		defaultValue = -1;
		extraValue = -1;
	}
}

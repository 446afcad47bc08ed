package unnamed;

/**
 * One row of a ListMenu: the string key of its label, its value and its screen position. -1 in
 * labelKey, value or selectedCol means none.
 */
public class SelectionState  {
    public int value;
    public int selectedCol;
    public int scrollPos;
    public int labelKey;
    public int x;
    public int y;
    final ListMenu owner;
    public String label;

    public SelectionState(ListMenu owner) {
        this.owner = owner;
        this.label = null;
        this.reset();
    }

    /**
     * Also clears label, so a reset state carries no text.
     */
    public void reset() {
        if (this.label != null) {
            this.label = null;
        }

        this.scrollPos = 0;
        this.labelKey = -1;
        this.value = -1;
        this.selectedCol = -1;
        this.x = 0;
        this.y = 0;
    }
}

package unnamed;

/**
 * Selection for a ListMenu. A value of -1 in row, column or lastKey means nothing is selected or
 * pressed.
 */
public class SelectionState  {
    public int selectedRow;
    public int selectedCol;
    public int scrollPos;
    public int lastKey;
    public int pendingCount;
    public int flags;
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
        this.lastKey = -1;
        this.selectedRow = -1;
        this.selectedCol = -1;
        this.pendingCount = 0;
        this.flags = 0;
    }
}

package unnamed;

class EntityState {

    boolean isRunning;
    boolean isLocked;
    boolean isHolding;
    boolean centerHeld;
    int x;
    int y;
    int speedX, speedY;
    int startIndex;
    int endIndex;
    HostageGame owner;
    int phase;
    int windowSize;
    boolean enabled;
    boolean dirty;
    boolean visible;
    boolean active;
    boolean hasTarget;
    int delay;
    int count;
    byte mode;
    byte lastKey, prevKey;
    boolean ready;
    boolean finished;
    boolean flag;
    int index;
    boolean inGame;
    boolean inMenu;
    boolean canInput;
    int lastSlot, nextSlot;
    boolean inPause;
    int score;
    /**
     * These sizes are static and shared by every instance. Each byte constructor call and each
     * init() resets them for all.
     */
    public static int panelWidth, panelHeight;
    public static int iconWidth, iconHeight;
    public static int labelWidth, labelHeight, labelGap;

    /**
     * Sets only windowSize and owner. Other fields keep Java defaults, so lastKey, prevKey,
     * lastSlot and nextSlot are 0 here, not -1.
     */
    EntityState(HostageGame owner) {
        windowSize = 15;
        this.owner = owner;
    }

    EntityState(byte mode) {
        windowSize = 15;
        this.mode = mode;
        lastKey = -1;
        prevKey = -1;
        startIndex = 0;
        // The window covers startIndex to startIndex + 15.
        endIndex = startIndex + windowSize;
        hasTarget = false;
        isLocked = false;
        isHolding = false;
        isRunning = false;
        delay = 10;
        count = 0;
        index = 0;
        enabled = true;
        dirty = false;
        visible = true;
        active = true;
        ready = false;
        finished = false;
        phase = 0;
        lastSlot = -1;
        nextSlot = -1;
        inMenu = false;
        inPause = false;
        inGame = false;
        canInput = true;
        score = 0;
        panelWidth = 192;
        panelHeight = 144;
        iconWidth = 48;
        iconHeight = 80;
        labelWidth = 38;
        labelHeight = 60;
        labelGap = 6;
        flag = false;
    }

    /**
     * Repeats the byte constructor's reset. It leaves x, y, speedX, speedY, mode, owner and
     * windowSize unchanged.
     */
    void init() {
        lastKey = -1;
        prevKey = -1;
        startIndex = 0;
        endIndex = startIndex + windowSize;
        hasTarget = false;
        isLocked = false;
        isHolding = false;
        isRunning = false;
        delay = 10;
        count = 0;
        index = 0;
        enabled = true;
        active = true;
        ready = false;
        finished = false;
        phase = 0;
        dirty = false;
        visible = true;
        lastSlot = -1;
        nextSlot = -1;
        inMenu = false;
        inGame = false;
        inPause = false;
        canInput = true;
        score = 0;
        panelWidth = 192;
        panelHeight = 144;
        iconWidth = 48;
        iconHeight = 80;
        labelWidth = 38;
        labelHeight = 60;
        labelGap = 6;
        flag = false;
    }
}

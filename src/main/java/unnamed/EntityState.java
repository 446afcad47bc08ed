package unnamed;

class EntityState {

    boolean isRunning;
    boolean isLocked;
    boolean isHolding;
    boolean centerHeld;
    int x;
    int y;
    int hitPoints, speedY;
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
    byte kind, prevKey;
    boolean ready;
    boolean finished;
    boolean flag;
    int index;
    boolean hostageBonus;
    boolean goonBonus;
    boolean canInput;
    int hostageFrame, goonFrame;
    boolean ammoBonus;
    int score;
    /**
     * These sizes are static and shared by every instance. Each byte constructor call and each
     * init() resets them for all.
     */
    public static int panelWidth, panelHeight;
    public static int iconWidth, iconHeight;
    public static int labelWidth, labelHeight, cellCount;

    /**
     * Sets only windowSize and owner. Other fields keep Java defaults, so kind, prevKey,
     * hostageFrame and goonFrame are 0 here, not -1.
     */
    EntityState(HostageGame owner) {
        windowSize = 15;
        this.owner = owner;
    }

    EntityState(byte mode) {
        windowSize = 15;
        this.mode = mode;
        kind = -1;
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
        hostageFrame = -1;
        goonFrame = -1;
        goonBonus = false;
        ammoBonus = false;
        hostageBonus = false;
        canInput = true;
        score = 0;
        panelWidth = 192;
        panelHeight = 144;
        iconWidth = 48;
        iconHeight = 80;
        labelWidth = 38;
        labelHeight = 60;
        cellCount = 6;
        flag = false;
    }

    /**
     * Repeats the byte constructor's reset. It leaves x, y, hitPoints, speedY, mode, owner and
     * windowSize unchanged.
     */
    void init() {
        kind = -1;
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
        hostageFrame = -1;
        goonFrame = -1;
        goonBonus = false;
        hostageBonus = false;
        ammoBonus = false;
        canInput = true;
        score = 0;
        panelWidth = 192;
        panelHeight = 144;
        iconWidth = 48;
        iconHeight = 80;
        labelWidth = 38;
        labelHeight = 60;
        cellCount = 6;
        flag = false;
    }
}

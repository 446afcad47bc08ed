/*
 * Holds one entity's position, timers, flags and bonus frames as a mutable record. The byte
 * constructor and init set the same reset values, so init readies an instance for reuse, while the
 * owner constructor sets only lifetime and owner. The static panel, icon and label sizes are
 * shared by every instance and are rewritten with the same constants on each reset.
 */
package unnamed;

class EntityState {

    boolean killed;
    boolean isLocked;
    boolean isHolding;
    boolean centerHeld;
    int x;
    int y;
    int hitPoints, speedY;
    int age;
    int expiryAge;
    HostageGame owner;
    int phase;
    int lifetime;
    boolean enabled;
    boolean armed;
    boolean visible;
    boolean active;
    boolean hasTarget;
    int delay;
    int sinceShot;
    byte mode;
    byte kind, prevKey;
    boolean ready;
    boolean finished;
    boolean flag;
    int shotsFired;
    boolean hostageBonus;
    boolean goonBonus;
    boolean canInput;
    int hostageFrame, goonFrame;
    boolean ammoBonus;
    int score;
    /**
     * These are static, so each byte-constructor call or init call on any instance rewrites them
     * for all instances: panel 192 by 144, icon 48 by 80, label 38 by 60, six cells.
     */
    public static int panelWidth, panelHeight;
    public static int iconWidth, iconHeight;
    public static int labelWidth, labelHeight, cellCount;

    /**
     * Sets only lifetime and owner. Other fields keep Java defaults, so kind, prevKey,
     * hostageFrame and goonFrame are 0 here, not -1.
     */
    EntityState(HostageGame owner) {
        lifetime = 15;
        this.owner = owner;
    }

    EntityState(byte mode) {
        lifetime = 15;
        this.mode = mode;
        kind = -1;
        prevKey = -1;
        age = 0;
        // A target expires at age 15.
        expiryAge = age + lifetime;
        hasTarget = false;
        isLocked = false;
        isHolding = false;
        killed = false;
        delay = 10;
        sinceShot = 0;
        shotsFired = 0;
        enabled = true;
        armed = false;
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
     * lifetime unchanged.
     */
    void init() {
        kind = -1;
        prevKey = -1;
        age = 0;
        // expiryAge uses the current lifetime, which init never changes; an owner-constructed
        // instance therefore gets 0 + 15 = 15 on its first init.
        expiryAge = age + lifetime;
        hasTarget = false;
        isLocked = false;
        isHolding = false;
        killed = false;
        delay = 10;
        sinceShot = 0;
        shotsFired = 0;
        enabled = true;
        active = true;
        ready = false;
        finished = false;
        phase = 0;
        armed = false;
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

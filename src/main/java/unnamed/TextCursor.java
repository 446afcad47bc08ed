/*
 * Turns repeated keypad presses into letters. translateKey picks the letter for a press and
 * restarts the countdown, and update counts the countdown down once per frame. The caller reads
 * each new letter once through currentChar and then asks isReplacing whether it overwrites the
 * letter before it. commitPending marks the letter as final. While inactive, presses pass through
 * untouched and the countdown stands still.
 */
package unnamed;

/**
 * Phone-keypad (multi-tap) entry: keys '2'..'9' cycle through their letters while the same key is
 * pressed again within the countdown; '0' and '1' enter themselves, '#' enters a backspace.
 */
public class TextCursor {
    /**
     * Indexed by digit; '0' and '1' hold one character each, so repeating them never cycles.
     */
    private static final String[] KEY_LETTERS = {
        "0", "1", "abc", "def", "ghi", "jkl", "mno", "pqrs", "tuv", "wxyz"
    };
    private static final int COUNTDOWN_FRAMES = 10;

    /** Frames left before the pending letter is committed. */
    public int countdown;
    /** Set when a letter is committed: by the countdown or by another key. */
    public boolean commitPending;
    private boolean active;
    private int pendingKey = -1;
    private int letterIndex;
    private char nextChar;
    /**
     * Whether the waiting nextChar replaces the letter before it; currentChar copies it to
     * replacing.
     */
    private boolean nextReplacing;
    private boolean replacing;

    private static String lettersFor(int key) {
        if (key >= '0' && key <= '9') {
            return KEY_LETTERS[key - '0'];
        }
        return key == '#' ? "\b" : null;
    }

    /** Registers a keypad press; returns the key unchanged. */
    public int translateKey(int key) {
        String letters = lettersFor(key);
        if (!active || letters == null) {
            return key;
        }
        // A repeat of the same key within the countdown cycles: '2' pressed three times gives a,
        // b, c, and a fourth press wraps back to a.
        if (key == pendingKey && countdown > 0 && letters.length() > 1) {
            letterIndex = (letterIndex + 1) % letters.length();
            commitPending = false;
            // Replaces the letter only if it has been delivered.
            if (nextChar == 0) {
                nextReplacing = true;
            }
        } else {
            // A different key, or the same key after the countdown ran out, makes the letter
            // before it final.
            if (pendingKey >= 0) {
                commitPending = true;
            }
            letterIndex = 0;
            nextReplacing = false;
        }
        pendingKey = key;
        nextChar = letters.charAt(letterIndex);
        countdown = COUNTDOWN_FRAMES;
        return key;
    }

    /** Called each frame with a typed key (0 or less: none); at 0 the letter is committed. */
    public void update(int key) {
        if (!active) {
            return;
        }
        if (key > 0) {
            translateKey(key);
        } else if (countdown > 0) {
            // Ten frames without a press make the letter final; pendingKey -1 makes the next press
            // of the same key start a new letter.
            countdown--;
            if (countdown == 0) {
                commitPending = true;
                pendingKey = -1;
            }
        }
    }

    /** The newly entered letter once, then 0 until the next press. */
    public char currentChar() {
        // Clearing nextChar makes a second call return 0 until translateKey sets a letter again.
        char c = nextChar;
        replacing = nextReplacing;
        nextChar = 0;
        nextReplacing = false;
        return c;
    }

    /** True when the letter currentChar() just gave replaces the previous one. */
    public boolean isReplacing() {
        return replacing;
    }

    /** Turns entry on or off; either way no letter is pending. */
    public void setActive(boolean active) {
        // Clearing everything means a letter half entered before a toggle is never delivered.
        this.active = active;
        countdown = 0;
        commitPending = false;
        pendingKey = -1;
        nextChar = 0;
        nextReplacing = false;
        replacing = false;
    }
}

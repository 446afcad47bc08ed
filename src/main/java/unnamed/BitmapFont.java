/*
 * Measures and draws text with whichever sprite set selectFont chose last. measureText sums the
 * glyph widths, and drawString shifts the start point by the anchor before drawing glyph by glyph.
 * A set must be selected before any measuring or drawing.
 */
package unnamed;

/**
 * Draws text with sprite glyphs: in the selected set, glyph i is character 32 + i, its width is
 * the advance and its height the line height. Other characters draw nothing and are 0 wide.
 */
public class BitmapFont {
    private Sprite[] glyphs;

    /**
     * A set that is not loaded (null) leaves the current one selected.
     */
    public void selectFont(Sprite[] glyphs) {
        if (glyphs != null) {
            this.glyphs = glyphs;
        }
    }

    private Sprite glyph(char c) {
        // For example 'A' (65) maps to index 33; characters below 32 or past the end of the set
        // give null, and callers skip them.
        return c >= 32 && c - 32 < glyphs.length ? glyphs[c - 32] : null;
    }

    /** The line height: the height of the space glyph. */
    public int getHeight() {
        return glyphs[0].height;
    }

    /** Lines separated by '\n' times the line height. */
    public int stringHeight(String s) {
        // An empty string still counts as one line.
        int lines = 1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines * getHeight();
    }

    public int measureText(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            Sprite glyph = glyph(s.charAt(i));
            if (glyph != null) {
                width += glyph.width;
            }
        }
        return width;
    }

    /** J2ME anchors; BASELINE (64) is taken as BOTTOM. */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if (s == null) {
            return;
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            // Centring moves left by half the width, e.g. a 51-pixel string starts 25 pixels left
            // of x.
            x -= measureText(s) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= measureText(s);
        }
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= getHeight() >> 1;
        } else if ((anchor & (Graphics.BOTTOM | 64)) != 0) {
            y -= getHeight();
        }
        for (int i = 0; i < s.length(); i++) {
            Sprite glyph = glyph(s.charAt(i));
            if (glyph != null) {
                // Each glyph is drawn from its top-left with transform 0; '\n' has no glyph, so
                // drawString never breaks lines.
                glyph.draw(g, x, y, 0);
                x += glyph.width;
            }
        }
    }
}

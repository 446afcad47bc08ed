/*
 * Splits the text at '\n' into paragraphs and each paragraph at single spaces into words. Words
 * are added to a line while the font's measured width of the line stays within the width, and
 * drawText draws the stored lines. The font, width and line height come from the last wrapText, so
 * wrapText must run before drawText or the getters.
 */
package unnamed;

import java.util.Vector;

/**
 * Wraps a text into lines no wider than a width, at spaces and "\n", and draws them one line
 * height apart. A word wider than the width stays alone on its line.
 */
public class TextRenderer {
    private Vector<String> lines = new Vector<String>();
    private BitmapFont font;
    private int width;
    private int lineHeight;

    public TextRenderer(GameScreen owner) {
    }

    public void wrapText(BitmapFont font, String text, int width) {
        this.font = font;
        this.width = width;
        this.lineHeight = font.getHeight();
        lines.removeAllElements();
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            // An empty paragraph, as "\n\n" makes, still adds an empty line, so blank lines keep
            // their height.
            wrapParagraph(end < 0 ? text.substring(start) : text.substring(start, end));
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
    }

    private void wrapParagraph(String text) {
        String line = "";
        int start = 0;
        while (true) {
            int end = text.indexOf(' ', start);
            String word = end < 0 ? text.substring(start) : text.substring(start, end);
            // The first word starts the line without being measured, and so does a word moved to a
            // new line; this is why an over-wide word stays whole.
            if (start == 0) {
                line = word;
            } else if (font.measureText(line + " " + word) <= width) {
                line = line + " " + word;
            } else {
                lines.addElement(line);
                line = word;
            }
            if (end < 0) {
                break;
            }
            start = end + 1;
        }
        lines.addElement(line);
    }

    /** x is the box's left; with HCENTER each line is centred in the wrap width. */
    public void drawText(Graphics g, int x, int y, int anchor) {
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.elementAt(i);
            int lineX = x;
            if ((anchor & Graphics.HCENTER) != 0) {
                // Width 100 and a 60-pixel line give an offset of 20.
                lineX += (width - font.measureText(line)) / 2;
            }
            font.drawString(g, line, lineX, y + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }

    public int getLineCount() {
        return lines.size();
    }

    public int getLineHeight() {
        return lineHeight;
    }

    /** The wrap width. */
    public int getTextWidth() {
        return width;
    }

    public void reset() {
        lines.removeAllElements();
    }
}

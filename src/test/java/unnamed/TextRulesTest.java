/*
 * Checks BitmapFont on glyph table 3072, line wrapping in TextRenderer, and ScrollPanel's line
 * breaks and scrolling. Drawn text is located by the bounding box of its bright pixels, which
 * litBox finds. The font is loaded again before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The text rules: font widths and anchors, wrapping, and the scrolling text panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextRulesTest {
	private final BitmapFont font = new BitmapFont();
	private Sprite[] glyphs;

	@Before
	public void loadFont() {
		glyphs = ResourceManager.getSprites(3072);
		font.selectFont(glyphs);
	}

	@Test
	public void fontMeasuresAndAnchors() {
		// Glyphs are indexed by character minus 32. A string's width is the sum of its glyph
		// widths, and two lines are twice the font height.
		assertEquals(glyphs['A' - 32].width + glyphs['B' - 32].width, font.measureText("AB"));
		assertEquals(font.getHeight() * 2, font.stringHeight("A\nB"));
		// After selectFont(null) the font still measures with the earlier glyphs.
		font.selectFont(null);
		assertEquals(glyphs['A' - 32].width, font.measureText("A"));

		Image image = Image.createImage(200, 100);
		Graphics g = image.getGraphics();
		int w = font.measureText("WW");
		// Anchor 17 is horizontally centred with the top at y 10, and anchor 40 puts the right and
		// bottom at (100, 90). One pixel of slack allows for edge pixels.
		font.drawString(g, "WW", 100, 10, 17);
		int[] box = litBox(image.bitmap, 0, 0, 200, 50);
		assertTrue(box[0] >= 100 - w / 2 - 1 && box[2] <= 100 + w / 2 + 1);
		assertTrue(box[1] >= 9);
		font.drawString(g, "WW", 100, 90, 40);
		box = litBox(image.bitmap, 0, 50, 200, 100);
		assertTrue(box[2] <= 100 && box[0] >= 100 - w - 1);
		assertTrue(box[3] <= 90 && box[1] >= 90 - font.getHeight() - 1);
	}

	@Test
	public void wrapBreaksAtSpacesAndNewlines() {
		TextRenderer text = new TextRenderer(null);
		// With the limit set to the width of "three four", "one two" fills the first line and
		// "three four" the second. The text width then equals that limit exactly.
		int width = font.measureText("three four");
		text.wrapText(font, "one two three four", width);
		assertEquals(2, text.getLineCount());
		assertEquals(width, text.getTextWidth());
		assertEquals(font.getHeight(), text.getLineHeight());
		text.wrapText(font, "one\ntwo", 300);
		assertEquals(2, text.getLineCount());
		// A newline forces a break, and a word wider than the limit stays whole on a single line.
		text.wrapText(font, "unbreakable", 5);
		assertEquals(1, text.getLineCount());

		Image image = Image.createImage(300, 40);
		text.wrapText(font, "x", 300);
		// A single x drawn with anchor 17 at x 0 lands between 140 and 160, so drawText centres
		// within the 300-pixel wrap width rather than around x 0.
		text.drawText(image.getGraphics(), 0, 0, 17);
		int[] box = litBox(image.bitmap, 0, 0, 300, 40);
		assertTrue(box[0] > 140 && box[2] < 160);
	}

	@Test
	public void panelBreaksAtBrAndScrollsLineByLine() {
		// The panel takes its screen width, font and glyphs from these static fields, so they are
		// set before it is built.
		GameConstants.screenWidth = 320;
		GameScreen.font = font;
		GameScreen.textGlyphs = glyphs;
		ScrollPanel panel = new ScrollPanel(null);
		// Three lines in two visible rows can scroll down by one line height. Further downward
		// scrolls stop at that offset, and scrolling up returns to 0. Two lines fit and cannot
		// scroll.
		panel.setText("one<br>two<br>three", 2, false);
		assertTrue(panel.canScrollDown);
		assertFalse(panel.canScrollUp);
		panel.scroll(false);
		assertEquals(-font.getHeight(), panel.scrollOffset);
		assertFalse(panel.canScrollDown);
		panel.scroll(false);
		assertEquals(-font.getHeight(), panel.scrollOffset);
		panel.scroll(true);
		assertEquals(0, panel.scrollOffset);
		panel.setText("one<br>two", 2, false);
		assertFalse(panel.canScrollDown);
	}

	/** The bounds of the lit pixels in a region: left, top, right, bottom. */
	private static int[] litBox(Bitmap bitmap, int x0, int y0, int x1, int y1) {
		// Minimums start at MAX_VALUE and maximums at -1, so a region with no lit pixels returns
		// those values unchanged. A pixel counts as lit when its packed RGB value is above
		// 0x808080.
		int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1};
		for (int y = y0; y < y1; y++) {
			for (int x = x0; x < x1; x++) {
				if ((bitmap.getPixel(x, y) & 0xffffff) > 0x808080) {
					box[0] = Math.min(box[0], x);
					box[1] = Math.min(box[1], y);
					box[2] = Math.max(box[2], x);
					box[3] = Math.max(box[3], y);
				}
			}
		}
		return box;
	}
}

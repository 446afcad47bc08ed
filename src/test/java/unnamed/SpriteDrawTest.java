/*
 * Paints a 4x2 image of known colours and draws sprites and images from it through Graphics onto a
 * 20x20 target. Reading pixels back checks offset placement, mirroring with transform 2, clipping,
 * alpha blending and anchor maths. setUp builds fresh images for every test, so no drawing carries
 * over.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Draws sprites and images through Graphics onto an off-screen Image and reads the pixels back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteDrawTest {
    /**
     * Every colour is distinct and opaque, so any pixel tells which source position it came from.
     */
    private static final int[][] COLOURS = {
        {0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF},
        {0xFF00FFFF, 0xFFFF00FF, 0xFFFFFF00, 0xFF808000},
    };

    private Image src;
    private Image target;
    private Graphics g;

    @Before
    public void setUp() {
        src = Image.createImage(4, 2);
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 4; x++) {
                src.bitmap.setPixel(x, y, COLOURS[y][x]);
            }
        }
        target = Image.createImage(20, 20);
        g = target.getGraphics();
    }

    /** offsetX 2, offsetY 3, source region x 1..3, y 0..1. */
    private Sprite sprite() {
        Sprite s = new Sprite();
        s.load(new short[] {2, 3, 1, 0, 3, 2, 0, 0, 0, 0});
        s.image = src;
        return s;
    }

    private int pixel(int x, int y) {
        return target.bitmap.getPixel(x, y);
    }

    @Test
    public void spriteRegionLandsAtOffsetAndMirrors() {
        // At (5, 5) the top left lands at (5 + 2, 5 + 3), which is (7, 8). Source x 1 to 3 covers
        // target x 7 to 9, so (9, 9) is COLOURS[1][3], and pixels just outside stay 0.
        sprite().draw(g, 5, 5, 0);
        assertEquals(COLOURS[0][1], pixel(7, 8));
        assertEquals(COLOURS[0][3], pixel(9, 8));
        assertEquals(COLOURS[1][3], pixel(9, 9));
        assertEquals(0, pixel(6, 8));
        assertEquals(0, pixel(10, 8));
        assertEquals(0, pixel(7, 10));

        // transform 2: placed at x - (offsetX + width), pixel order reversed
        sprite().draw(g, 15, 12, 2);
        // The left edge is 15 - (2 + 3) = 10 and the top is 12 + 3 = 15. Mirrored, x 10 shows
        // source x 3, x 12 shows source x 1, and x 11 on row 16 shows source x 2 of row 1.
        assertEquals(COLOURS[0][3], pixel(10, 15));
        assertEquals(COLOURS[0][1], pixel(12, 15));
        assertEquals(COLOURS[1][2], pixel(11, 16));
        assertEquals(0, pixel(13, 15));

        // The same 3x2 region mirrored into a new image puts source x 3 at column 0 and source x 1
        // at column 2.
        Image mirrored = Image.createImage(src, 1, 0, 3, 2, 2);
        assertEquals(3, mirrored.getWidth());
        assertEquals(COLOURS[0][3], mirrored.bitmap.getPixel(0, 0));
        assertEquals(COLOURS[1][1], mirrored.bitmap.getPixel(2, 1));
    }

    @Test
    public void setClipReplacesTheClip() {
        // A clip ending before x 8 keeps column 7 and drops column 8. Widening it afterwards lets
        // column 8 be drawn, so setClip replaces the old clip rather than intersecting with it.
        g.setClip(0, 0, 8, 20);
        sprite().draw(g, 5, 5, 0);
        assertEquals(COLOURS[0][1], pixel(7, 8));
        assertEquals(0, pixel(8, 8));

        g.setClip(0, 0, 20, 20);
        sprite().draw(g, 5, 5, 0);
        assertEquals(COLOURS[0][2], pixel(8, 8));
    }

    @Test
    public void alphaSpriteBlendsAndRestoresAlpha() {
        // A black background makes the blended value easy to measure.
        g.setColor(0);
        g.fillRect(0, 0, 20, 20);
        AlphaSprite s = new AlphaSprite(sprite());

        s.setFrame(128);
        s.draw(g, 5, 5, 0);
        int blended = pixel(9, 8); // white at alpha 128 over black
        assertEquals(0xFF, blended >>> 24);
        // White at alpha 128 over black gives about 255 * 128 / 255, which is 128. The 2 of slack
        // allows for rounding, and the Graphics alpha must be back at 255 after the draw.
        assertTrue(Math.abs((blended & 0xFF) - 128) <= 2);
        assertEquals(255, g.getAlpha());

        // At frame 0 nothing is drawn: (9, 13) would be COLOURS[0][3] if the sprite were painted,
        // but it stays opaque black.
        s.setFrame(0);
        s.draw(g, 5, 10, 0);
        assertEquals(0xFF000000, pixel(9, 13));
    }

    @Test
    public void drawImageAnchors() {
        g.drawImage(src, 4, 4, 3); // HCENTER | VCENTER: top-left at (2, 3)
        assertEquals(COLOURS[0][0], pixel(2, 3));
        // The image's last pixel, source (3, 1), lands at (2 + 3, 3 + 1).
        assertEquals(COLOURS[1][3], pixel(5, 4));
        assertEquals(0, pixel(1, 3));

        g.drawImage(src, 16, 16, 40); // RIGHT | BOTTOM: top-left at (12, 14)
        assertEquals(COLOURS[0][0], pixel(12, 14));
        assertEquals(COLOURS[1][3], pixel(15, 15));
        // The right and bottom edges end at 15, one pixel before the anchor point.
        assertEquals(0, pixel(16, 16));
    }
}

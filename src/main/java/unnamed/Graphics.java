/*
 * Maps J2ME drawing calls onto an Android Canvas. Colours are forced opaque, fills use one Paint,
 * and bitmaps use another whose alpha setAlpha controls. setClip restores the canvas to the save
 * level taken in the constructor or by the last setClip and then clips again, so it replaces the
 * clip, while clipRect only narrows it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * J2ME-style graphics context drawing onto an android.graphics.Canvas.
 */
public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;

    Canvas canvas;
    // fills use paint; images use imagePaint, whose alpha is the one set by setAlpha
    Paint paint = new Paint();
    Paint imagePaint = new Paint();
    // setClip goes back to this save level before clipping
    private int baseSave;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        paint.setColor(0xFF000000);
        // Saves the canvas's untouched state so setClip can return to it.
        baseSave = canvas.save();
    }

    public void setColor(int rgb) {
        // Alpha is always forced to full, so fills are never translucent; e.g. 0x336699 becomes
        // 0xFF336699.
        paint.setColor(0xFF000000 | rgb);
    }

    public void setColor(int r, int g, int b) {
        // Packs the components into one value, e.g. 255, 128, 0 into 0xFF8000.
        setColor((r << 16) | (g << 8) | b);
    }

    public void fillRect(int x, int y, int w, int h) {
        canvas.drawRect(x, y, x + w, y + h, paint);
    }

    public void fillRoundRect(int x, int y, int w, int h, int arcWidth, int arcHeight) {
        // Canvas takes corner radii while J2ME gives arc diameters, so both are halved.
        canvas.drawRoundRect(x, y, x + w, y + h, arcWidth / 2f, arcHeight / 2f, paint);
    }

    public int getAlpha() {
        return imagePaint.getAlpha();
    }

    public void setAlpha(int alpha) {
        imagePaint.setAlpha(alpha);
    }

    public void setClip(int x, int y, int w, int h) {
        canvas.restoreToCount(baseSave);
        // A new save is taken at once, so the next setClip can undo this clip again.
        baseSave = canvas.save();
        canvas.clipRect(x, y, x + w, y + h);
    }

    public void clipRect(int x, int y, int w, int h) {
        canvas.clipRect(x, y, x + w, y + h);
    }

    public void drawImage(Image img, int x, int y, int anchor) {
        drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), 0, x, y, anchor);
    }

    /**
     * Transform bit 2 mirrors x and bit 1 flips y, so 3 turns the region by 180 degrees.
     */
    public void drawRegion(Image src, int sx, int sy, int w, int h, int transform, int x, int y, int anchor) {
        if ((anchor & HCENTER) != 0) {
            // LEFT and TOP need no shift; only HCENTER or RIGHT and VCENTER or BOTTOM move the
            // box.
            x -= w / 2;
        } else if ((anchor & RIGHT) != 0) {
            x -= w;
        }
        if ((anchor & VCENTER) != 0) {
            y -= h / 2;
        } else if ((anchor & BOTTOM) != 0) {
            y -= h;
        }
        canvas.save();
        // Clips to the destination box, so only the w by h region of the source shows.
        canvas.clipRect(x, y, x + w, y + h);
        canvas.translate(x, y);
        if ((transform & 2) != 0) {
            canvas.translate(w, 0);
            canvas.scale(-1, 1);
        }
        if ((transform & 1) != 0) {
            canvas.translate(0, h);
            canvas.scale(1, -1);
        }
        // After the translation, drawing at -sx, -sy puts source pixel sx, sy at the box's corner;
        // a flipped axis is mirrored within the box by the scale.
        canvas.drawBitmap(src.bitmap, -sx, -sy, imagePaint);
        // Undoes the clip, translation and scale, so none of them carry into later calls.
        canvas.restore();
    }
}

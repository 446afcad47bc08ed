/*
 * Creates images by decoding bytes or a classpath stream, by copying a transformed region, or as a
 * blank ARGB bitmap. Every Graphics it hands out draws straight into that same bitmap, so drawing
 * on one changes the image itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import java.io.IOException;
import java.io.InputStream;

/**
 * J2ME-style image held in an android.graphics.Bitmap.
 */
public class Image {
    // the screen shows this bitmap
    Bitmap bitmap;

    private Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public static Image createImage(byte[] data, int off, int len) {
        return new Image(BitmapFactory.decodeByteArray(data, off, len));
    }

    /**
     * name is a classpath resource such as "/car_strip1.png".
     */
    public static Image createImage(String name) throws IOException {
        InputStream in = Image.class.getResourceAsStream(name);
        Bitmap bitmap = BitmapFactory.decodeStream(in);
        in.close();
        return new Image(bitmap);
    }

    /**
     * A new image of the region, with the transform applied as Graphics.drawRegion does.
     */
    public static Image createImage(Image src, int x, int y, int w, int h, int transform) {
        Image img = createImage(w, h);
        // Anchor 0 at position 0,0 places the region at the new image's top-left, which is why the
        // image is exactly w by h.
        img.getGraphics().drawRegion(src, x, y, w, h, transform, 0, 0, 0);
        return img;
    }

    /**
     * A mutable, fully transparent image.
     */
    public static Image createImage(int w, int h) {
        return new Image(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public Graphics getGraphics() {
        // Each call wraps a new Canvas, so a clip or alpha set on an earlier Graphics does not
        // carry over.
        return new Graphics(new Canvas(bitmap));
    }
}

/*
 * Describes one region of an atlas image: where to cut it (srcX, srcY, width, height), where to
 * draw it relative to an anchor (offsetX, offsetY), and its frame data. load fills the fields from
 * ten packed shorts, applyImage attaches one shared image to a whole array, and draw blits the
 * region with a transform, mirroring the offset when the transform's mirror bits are set.
 */
package unnamed;

import java.io.DataInputStream;

// Concrete sprite node used inside packed image atlases
public class Sprite extends SpriteBase {
    public short offsetX;
    public short offsetY;
    public short width;
    public short height;
    public short originX;
    public short originY;
    public short frameIndex;
    public short frameTime;
    // taken from the top bit of the packed frame word
    public byte flip;

    private static int magic = 55524;

    Sprite() {
    }

    /**
     * Bit 2 mirrors horizontally: offsetX 3 with width 10 becomes -13, so the region flips around
     * the anchor.
     */
    public int getX(int transform) {
        return (transform & 2) == 0 ? offsetX : -(offsetX + width);
    }

    /**
     * Same rule vertically, driven by bit 1.
     */
    public int getY(int transform) {
        return (transform & 1) == 0 ? offsetY : -(offsetY + height);
    }

    /**
     * values needs at least 10 entries in this order. The src fields are not covered by copyTo.
     */
    void load(short[] values) {
        offsetX = values[0];
        offsetY = values[1];
        srcX = values[2];
        srcY = values[3];
        width = values[4];
        height = values[5];
        originX = values[6];
        originY = values[7];
        // values[8] packs two fields: its low 15 bits give frameIndex, and its top bit gives flip,
        // which ends up 0 or -1 because the shift runs on the sign-extended int.
        frameIndex = (short) (values[8] & 0x7FFF);
        frameTime = values[9];
        flip = (byte) (values[8] >>> 15);
    }

    /**
     * Returns a new AlphaSprite built from this sprite, after calling ResourceManager.touch().
     */
    public Sprite copy() {
        ResourceManager.touch();
        return new AlphaSprite(this);
    }

    public boolean isComposite() {
        return false;
    }

    public void draw(Graphics graphics, int x, int y, int transform) {
        int drawX = x+((transform&2)==0?offsetX : -(offsetX + width));
        int drawY= y+((transform&1)==0?offsetY:-(offsetY + height));

        // Regions with zero or negative size are skipped.
        if((width>0)&&(height>0))
        {
            graphics.drawRegion(image, srcX, srcY, width, height, transform, drawX, drawY, Graphics.TOP | Graphics.LEFT);
        }
    }

    public static void cloneArray(Sprite[] sprites) {
        // Replaces each entry with its copy in place, but only when the first entry is not
        // composite; an empty array is left alone.
        if (sprites.length > 0 && !sprites[0].isComposite()) {
            for (int i = 0; i < sprites.length; ++i) {
                sprites[i] = sprites[i].copy();
            }
        }
    }

    /**
     * Does nothing in this class.
     */
    public void setFrame(int n) {
    }

    static void applyImage(Sprite[] sprites, int id, byte[] palette, DataInputStream stream) {
        // Loads the image once and points every sprite in the array at that same image.
        Image img = ResourceManager.loadImage(id, palette);
        int i;
        for (i = 0; i < sprites.length; ++i) {
            sprites[i].image = img;
        }
    }


    public Sprite copyWithFrame(int frame) {
        Sprite result = this.copy();
        // setFrame runs on the copy, so this sprite keeps its own frame.
        result.setFrame(frame);
        return result;
    }

    void copyImage(Sprite target) {
        target.image = this.image;
    }

    void copySourceRegion(Sprite target) {
        target.srcX = this.srcX;
        target.srcY = this.srcY;
    }

    /**
     * Copies layout and frame fields only; copyImage and copySourceRegion cover the rest.
     */
    void copyTo(Sprite target) {
        target.offsetX = this.offsetX;
        target.offsetY = this.offsetY;
        target.width = this.width;
        target.height = this.height;
        target.originX = this.originX;
        target.originY = this.originY;
        target.frameIndex = this.frameIndex;
        target.frameTime = this.frameTime;
        target.flip = this.flip;
    }
    Image image;
    short srcX;
    short srcY;
}

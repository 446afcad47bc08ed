/*
 * Draws a copied sprite's image region at its own alpha level, which setFrame stores in place of a
 * frame index. An alpha of zero draws nothing.
 */
package unnamed;

class AlphaSprite extends Sprite {

    private short alpha = 255;

    AlphaSprite(Sprite source) {
        source.copyTo(this);
        source.copyImage(this);
        source.copySourceRegion(this);
    }

    @Override
    public Sprite copy() {
        return (this);
    }

    @Override
    public boolean isComposite() {
        return (true);
    }

    @Override
    public void draw(Graphics g, int x, int y, int frame) {
        if (alpha != 0) {
            x += getX(frame);
            y += getY(frame);
            // The device alpha is put back after the draw so later draws keep it; when it already
            // matches, it is not touched.
            int orgAlpha = g.getAlpha();
            if (orgAlpha != alpha) {
                g.setAlpha(alpha);
                g.drawRegion(image, srcX, srcY, width, height, frame, x, y, Graphics.TOP | Graphics.LEFT);
                g.setAlpha(orgAlpha);
            } else {
                g.drawRegion(image, srcX, srcY, width, height, frame, x, y, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    @Override
    public void setFrame(int index) {
        this.alpha = (short) index;
    }
}

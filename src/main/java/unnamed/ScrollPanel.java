/*
 * Scrollable text box. setText wraps the text into a TextRenderer and decides whether scrolling is
 * possible. draw clips to visibleLines rows and shifts the text by scrollOffset. scroll moves that
 * offset one line at a time and keeps canScrollUp and canScrollDown in step for the arrows. draw
 * also writes the arrow touch areas into GameScreen's shared SLOT_2 and SLOT_3 button arrays.
 * setText must run before draw, because textRenderer is created there.
 */
package unnamed;

public class ScrollPanel {
    private TextRenderer textRenderer;
    public boolean canScrollUp;
    public boolean canScrollDown;
    /**
     * Number of rows shown at once. setText replaces it.
     */
    private int visibleLines = 8;
    /**
     * Set from the font height in setText.
     */
    int lineHeight = 0;
    /**
     * Zero at the top and negative after scrolling down. It is added to the draw y.
     */
    int scrollOffset = 0;
    /**
     * False when the text fits, which makes scroll do nothing.
     */
    private boolean scrollable = false;
    private GameScreen game;
    public TextBounds textArea;
    public TextBounds secondaryArea;
    /**
     * Horizontal margin on each side of the text area.
     */
    public int margin;
    /**
     * When true, scrolling down stops on a limit computed from the current font height rather than
     * the stored lineHeight.
     */
    public boolean useFullLineHeight;

    public ScrollPanel(GameScreen game) {
        this.game = game;
        this.textArea = new TextBounds();
        this.secondaryArea = new TextBounds();
        // Example: a 240-pixel screen gets margin 20 and a 200-pixel text area; a 176-pixel screen
        // gets margin 10 and 156.
        if (GameConstants.screenWidth >= 240) {
            this.margin = 20;
        } else {
            this.margin = 10;
        }

        this.textArea.width = GameConstants.screenWidth - this.margin * 2;
        this.reset();
        this.useFullLineHeight = false;
    }

    /**
     * The arrow image holds two frames side by side. Up shows the left half, and down shifts the
     * image so the right half falls inside the clip. The clip stays set after return.
     */
    public void drawArrow(Graphics g, int x, int y, boolean up) {
        g.setClip(x, y, GameConstants.arrowImage.getWidth() >> 1, GameConstants.arrowImage.getHeight());
        if (up) {
            g.drawImage(GameConstants.arrowImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(GameConstants.arrowImage, x - (GameConstants.arrowImage.getWidth() >> 1), y, Graphics.TOP | Graphics.LEFT);
        }

    }

    public void draw(Graphics g, int top, boolean showArrows) {
        int textHeight = this.lineHeight * this.visibleLines;
        // Uses altFontHeight, not lineHeight, to place the down arrow.
        int gapHeight = GameConstants.altFontHeight * this.visibleLines;
        int left = GameConstants.screenWidth - this.textArea.width >> 1;
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        // Restricts the text to visibleLines rows.
        g.setClip(left, top, this.textArea.width, GameScreen.font.getHeight() * this.visibleLines);
        this.textRenderer.drawText(g, (GameConstants.screenWidth >> 1) - (this.textArea.width >> 1), this.scrollOffset + top, Graphics.LEFT);
        if (showArrows) {
            if (this.canScrollUp) {
                // Centres a half-width arrow frame, two image heights above the text.
                this.drawArrow(g, GameConstants.screenWidth - (GameConstants.arrowImage.getWidth() >> 1) >> 1, top - (GameConstants.arrowImage.getHeight() << 1) + 0, true);
            }

            if (this.canScrollDown) {
                this.drawArrow(g, GameConstants.screenWidth - (GameConstants.arrowImage.getWidth() >> 1) >> 1, top + gapHeight - 20, false);
            }
        }

        // touch areas for the scroll arrows
        GameScreen.buttonX[GameScreen.SLOT_2] = (GameConstants.screenWidth - (GameConstants.arrowImage.getWidth() >> 2) >> 1) - (GameScreen.buttonWidth >> 1);
        GameScreen.buttonY[GameScreen.SLOT_2] = top - (GameConstants.arrowImage.getHeight() << 1) - (GameScreen.buttonHeight >> 1);
        GameScreen.buttonX[GameScreen.SLOT_3] = (GameConstants.screenWidth - (GameConstants.arrowImage.getWidth() >> 2) >> 1) - (GameScreen.buttonWidth >> 1);
        GameScreen.buttonY[GameScreen.SLOT_3] = textHeight + top - (GameConstants.arrowImage.getHeight() >> 1) - (GameScreen.buttonHeight >> 1);
    }

    /**
     * Narrow mode subtracts five margins instead of two; for example, 240 - 100 = 140 wide. Text
     * marked with "<br>" breaks lines.
     */
    public void setText(String text, int visibleLines, boolean narrow) {
        if (narrow) {
            this.textArea.width = GameConstants.screenWidth - this.margin * 5;
        } else {
            this.textArea.width = GameConstants.screenWidth - this.margin * 2;
        }

        this.visibleLines = visibleLines;
        if (this.textRenderer == null) {
            // The first call only creates the renderer. Later calls also reset the scroll offset
            // and the renderer.
            this.textRenderer = new TextRenderer(this.game);
        } else {
            this.reset();
            this.textRenderer.reset();
        }

        GameScreen.font.selectFont(GameScreen.textGlyphs);
        this.lineHeight = GameScreen.font.getHeight();
        StringBuffer buffer = new StringBuffer(text);
        StringUtil.replace(buffer, "<br>", "\n");
        this.textRenderer.wrapText(GameScreen.font, buffer.toString(), this.textArea.width);
        // Both sides use the same height, so this is true only when the wrapped line count exceeds
        // visibleLines.
        if (GameScreen.font.getHeight() * this.textRenderer.getLineCount() > GameScreen.font.getHeight() * this.visibleLines) {
            this.scrollable = true;
            this.canScrollUp = false;
            // New text starts at the top, so only scrolling down is possible.
            this.canScrollDown = true;
        } else {
            this.scrollable = false;
            this.canScrollUp = false;
            this.canScrollDown = false;
        }

    }

    /**
     * Leaves canScrollUp and canScrollDown unchanged.
     */
    public void reset() {
        this.scrollOffset = 0;
        this.scrollable = false;
        this.useFullLineHeight = false;
    }

    /**
     * Example with lineHeight 12, 10 lines and 8 visible: down gives -12, then -24, which reaches
     * the limit -24 and disables down. Up then gives -12, then 0, which disables up.
     */
    public void scroll(boolean up) {
        if (this.scrollable) {
            if (up) {
                if (this.canScrollUp) {
                    int newOffset = this.scrollOffset + this.lineHeight;
                    this.scrollOffset = newOffset;
                    // Clamps at the top so the offset never turns positive.
                    if (newOffset >= 0) {
                        this.scrollOffset = 0;
                        this.canScrollDown = true;
                        this.canScrollUp = false;
                    } else {
                        this.canScrollUp = true;
                        this.canScrollDown = true;
                    }
                }
            } else {
                int step = this.useFullLineHeight ? GameScreen.font.getHeight() : this.lineHeight;
                if (this.canScrollDown) {
                    int newOffset = this.scrollOffset - this.lineHeight;
                    this.scrollOffset = newOffset;
                    // The lower limit is step times the number of hidden lines, as a negative
                    // offset.
                    if (newOffset <= -(step * (this.textRenderer.getLineCount() - this.visibleLines))) {
                        this.canScrollDown = false;
                        this.canScrollUp = true;
                    } else {
                        this.canScrollUp = true;
                        this.canScrollDown = true;
                    }
                }
            }
        }

    }
}

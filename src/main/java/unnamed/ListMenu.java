/*
 * Manages scrolling list menus. Several MenuList records share one pool of SelectionState cells,
 * and a window of up to eight rows maps screen rows to cell indices through visibleIndices and
 * cellPoints. allocate must run first. setItemData then packs one list's label and value keys into
 * the cells, setItemValues positions the rows, selectNext and selectPrevious move the selection
 * and scroll the window, and the paint methods draw rows, title, text panel, soft keys and scroll
 * arrows. Because every list reuses the same cells, only the list most recently filled by
 * setItemData has its labels in them.
 */
package unnamed;

import main.GameMIDlet;

// Drives scrollable list menus and overlays used for
// navigation/selection screens.
public class ListMenu {
	/**
	 * Full-screen image loaded by loadArrows and drawn centred by paintBackground and paintItems,
	 * which both need it loaded first.
	 */
	public Image background;
	public Image overlay;
	/**
	 * Created and loaded by loadResources and released by releaseResources; tickAnimation reads
	 * the frame count of its first sequence.
	 */
	public Animation animation;
	Image backdrop;
	
	/**
	 * State for tickAnimation: frameCounter is the current frame, cycles counts completed passes,
	 * and phase moves from 0 (playing) to 1 (held on frame 0).
	 */
	public byte frameCounter;
	public byte phase;
	public byte cycles;
	
	/**
	 * Row spacing in pixels, recorded by setItemValues; the paint methods put the up arrow half a
	 * gap above the first row and the down arrow eight gaps below it.
	 */
	int lineGap;
	int pad;
	int marker;
	
	// Number of cells laid out
	public int cellCount;
	// Number of lists managed by this menu
	public int listCount;
	// How many rows this menu renders per frame
	public int shownCount;
	
	/**
	 * Created by allocate, so computeLayout and the paint methods need allocate to have run; paint
	 * and paintWithOverlay force its y to 60 before drawing the text panel.
	 */
	public TextBounds layout;
	
	/**
	 * Shared by every instance: the text panel's top, height and inset. Wrapped text in paint is
	 * narrowed by four margins, which is 20 pixels with the default margin of 5.
	 */
	public static int panelY;
	public static int panelHeight;
	public static int panelMargin;
	
	GameScreen host;
	GameConstants engine;
	
	/**
	 * One entry per item position, shared by all lists; setItemData packs the non-empty labels of
	 * one list into it from index 0.
	 */
	public SelectionState[] cells;
	public MenuList[] lists;
	/**
	 * Maps window row to cell index, with -1 for an empty row; row i is drawn at cellPoints[i].
	 */
	public int[] visibleIndices;
	public CellPoint[] cellPoints;
	/**
	 * setMode accepts only 0 and 1; layout and navigation act only in mode 0.
	 */
	public int mode;
	public final int fadeMax;
	public int fadeTimer;
	// Maximum number of rows we will render
	public int rowCount;
	
	boolean hasUpArrow;
	boolean hasDownArrow;
	/**
	 * When set, moving past either end of a list jumps to the other end.
	 */
	public boolean wrapAround;
	/**
	 * Right shift applied to the line height to get the row gap in computeLayout: an even line
	 * height of 16 gives a gap of 8 on screens taller than 220 pixels and 4 otherwise.
	 */
	public int layoutShift;
	
	/**
	 * Takes its host from GameScreen.instance. The arrays are still null here, so reset only
	 * zeroes shownCount; allocate must run before any list method.
	 */
	public ListMenu(GameConstants engine) {
		this.lineGap = 0;
		this.pad = 0;
		this.marker = 0;
		this.fadeMax = 20;
		this.fadeTimer = 20;
		this.host = GameScreen.instance;
		
		this.engine = engine;
		cells = null;
		lists = null;
		visibleIndices = null;
		cellPoints = null;
		mode = 0;
		rowCount = 8;
		wrapAround = true;
		if (GameConstants.screenHeight > 220) {
			layoutShift = 1;
		}
		else {
			layoutShift = 2;
		}
		
		reset();
		panelMargin = 5;
	}
	
	public void computeLayout(int rows) {
		layout.reset();
		if (rows > rowCount) {
			rows = rowCount;
		}
		int lineHeight = GameConstants.fontHeight;
		// Odd font heights round up, so the line height and the shifted gap stay whole.
		if (lineHeight % 2 != 0) {
			lineHeight++;
		}
		int step = lineHeight >> layoutShift;
		int margin = GameConstants.fontHeight;
		// The margin rounds down to even before doubling, so a font height of 15 gives 28.
		if (margin % 2 != 0) {
			margin--;
		}
		margin <<= 1;
		if (margin % 2 != 0) {
			margin--;
		}
		layout.x = 0;
		layout.width = GameConstants.screenWidth;
		layout.height = lineHeight + rows * lineHeight + (rows - 1) * step;
		if (layout.height > GameConstants.screenHeight - margin) {
			layout.height = GameConstants.screenHeight - margin;
		}
		// An even height lets the halving below split the free space exactly.
		if (layout.height % 2 != 0) {
			layout.height--;
		}

		// Centres the panel, then raises it by 20 pixels; when the height nearly fills the screen,
		// y can become negative.
		layout.y = ((GameConstants.screenHeight - layout.height) >> 1) - 20;
	}
	
	/*
	 *  Lays out the rows of a list-style menu. Parameters:
	 *  - index       - which menu list to configure
	 *  - keys        - the row keys (-1 marks an empty row)
	 *  - rowCount    - number of entries in keys
	 */

	public void setItemValues(int index, int[] keys, int rowCount) {
        // Refreshes the window for the list, then lays out one row per key that is not -1, capped
        // at the window size. In mode 0 the rows form a column centred horizontally, starting at
        // MenuLayout.topY and spaced one line height apart. Each position goes to the cell, to
        // cellPoints and to GameScreen.listY. Other modes leave positions untouched.
        refreshWindow(index);
        if (index < 0 || index >= listCount || rowCount <= 0 || rowCount > cellCount) {
            return;
        }
        // The font height plus 15 with a command bar or 16 without, rounded up to even: fontHeight
        // 15 gives 30 with the bar and 32 without.
        int lineHeight = GameConstants.fontHeight + ((GameMIDlet.commandBar != null) ? 0xF : 0x10);
        if (lineHeight % 2 != 0) lineHeight++;
        int nullCount = 0;
        int j;
        // With null keys no row counts as empty, so all rowCount rows are laid out.
        if (keys != null) {
            for (j = 0; j < rowCount; j++) {
                if (keys[j] == -1) nullCount++;
            }
        }
        int shown = rowCount - nullCount;
        lists[index].count -= nullCount;
        // Capped at the window size, which is 8 at most.
        if (shown > this.rowCount) {
            shown = this.rowCount;
        }
        switch (mode) {
            case 0:
                shownCount = shown;
                int sx = GameConstants.screenWidth >> 1;
                // The test -1 > 0 is false, so rows always start at MenuLayout.topY.
                int sy = (-1 > 0) ? (MenuLayout.topY - 1) : MenuLayout.topY;
                // Rebuilt on every call with exactly one entry per laid-out row.
                GameScreen.listY = null;
                GameScreen.listY = new int[shown];
                for (j = 0; j < shown; j++) {
                    cells[j].x = sx;
                    cells[j].y = sy;
                    GameScreen.originX = GameConstants.screenWidth >> 2;
                    if (GameConstants.deviceType == 1) {
                        GameScreen.listY[j] = cells[j].y;
                    } else {
                        GameScreen.listY[j] = cells[j].y;
                    }
                    // Default touch positions for the scroll buttons: SLOT_18 is centred one font
                    // height above the bottom edge and SLOT_17 half a font height below the top.
                    // The paint methods move them next to the arrows when those are drawn.
                    GameScreen.buttonY[GameScreen.SLOT_18] = GameConstants.screenHeight - GameConstants.fontHeight;
                    GameScreen.buttonX[GameScreen.SLOT_18] = GameConstants.screenWidth >> 1;
                    GameScreen.buttonY[GameScreen.SLOT_17] = GameConstants.fontHeight >> 1;
                    GameScreen.buttonX[GameScreen.SLOT_17] = GameConstants.screenWidth >> 1;
                    cellPoints[j].x = cells[j].x;
                    cellPoints[j].y = cells[j].y;
                    sy += lineHeight;
                    // Kept for arrow placement in the paint methods.
                    lineGap = lineHeight;
                }
                break;
            default:
                break;
        }
    }

	/**
	 * Fills the shared cells for one list. It clears the window and every cell, stores the title,
	 * action and soft-key keys, and resets an out-of-range selection to 0. It then copies each
	 * label that is not -1 into the next free cell, with the value from the same source position.
	 * Example: labels {5, -1, 7} and values {1, 2, 3} with count 3 give cells {5, 1} and {7, 3}
	 * and a list count of 2. A null labelKeys marks every cell -2 and sets the count to 0.
	 */
	public void setItemData(int index, int[] labelKeys, int[] valueKeys,
			int titleKey, int actionKey, int count, int defaultValue, int extraValue,
			int leftSoftKey, int rightSoftKey) {
		if (index < 0 || index >= listCount) {
			return;
		}
		clearWindow();
		for (int i = 0; i < cellCount; i++) {
			cells[i].reset();
		}
		lists[index].titleKey = titleKey;
		lists[index].actionKey = actionKey;
		lists[index].leftSoftKey = leftSoftKey;
		lists[index].rightSoftKey = rightSoftKey;
		if (lists[index].selected < 0 || lists[index].selected >= count) {
			lists[index].selected = 0;
		}
		int skipped = 0;
		if (labelKeys != null) {
			int i = 0;
			skipped = 0;
			for (int j = 0; j < count; j++) {
				if (labelKeys[j] != -1) {
					cells[i].labelKey = labelKeys[j];
					// A missing or shorter valueKeys leaves the cell value as reset left it.
					if (valueKeys != null && j < valueKeys.length) {
						cells[i].value = valueKeys[j];
					}
					i++;
					// When labels outnumber cells, the index stays on the last cell, so later
					// labels overwrite it.
					if (i >= cells.length) {
						i = cells.length - 1;
					}
				}
				else {
					skipped++;
				}
			}
		}
		else {
			// -2 marks a cell with no label. The paint methods skip such rows and draw none at all
			// when the first cell is -2 and has no label string.
			for (int h = cellCount - 1; h >= 0; h--) {
				cells[h].labelKey = -2;
			}
		}
		if (labelKeys != null) {
			lists[index].count = count - skipped;
		}
		else {
			lists[index].count = 0;
		}
		lists[index].defaultValue = defaultValue;
		lists[index].extraValue = extraValue;
	}

	/**
	 * Rebuilds the window from the list's firstVisible. A firstVisible of 0 is treated as unset
	 * and replaced by selected - 7, floored at 0, so the selection lands on the eighth row:
	 * selected 10 gives rows 3 to 10. Both arrows show when the list has more than 8 items.
	 */
	void refreshWindow(int listIndex) {
		hasDownArrow = false;
		hasUpArrow = false;
		if (lists[listIndex].firstVisible == 0) {
			lists[listIndex].firstVisible = lists[listIndex].selected - 7;
		}
		if (lists[listIndex].firstVisible < 0) {
			lists[listIndex].firstVisible = 0;
		}
		if (lists[listIndex].count > 8) {
			hasDownArrow = true;
			hasUpArrow = true;
		}
		// Rows at or beyond cellCount keep their previous index.
		for (int i = 0; i < rowCount; i++) {
			if (i < cellCount) {
				visibleIndices[i] = lists[listIndex].firstVisible + i;
			}
		}
	}

	/**
	 * Marks every window row empty and moves its position to (-1, -1); needs visibleIndices and
	 * cellPoints from allocate.
	 */
	void clearWindow() {
		for (int i = rowCount - 1; i >= 0; i--) {
			visibleIndices[i] = -1;
			cellPoints[i].set(-1, -1);
		}
		shownCount = 0;
	}
	
	/**
	 * Each resource loads only when its reference is null, so repeated calls reuse what is already
	 * loaded. The glyph sprites live in GameScreen statics and are shared with other screens.
	 */
	public void loadResources() {
		if (animation == null) {
			animation = new Animation();
			animation.loadData(24577);
			animation.loadFrames(24576);
		}
		if (GameScreen.menuGlyphs == null) {
			GameScreen.menuGlyphs = ResourceManager.getSprites(2048);
		}
		if (GameScreen.selectedGlyphs == null) {
			GameScreen.selectedGlyphs = ResourceManager.getSprites(2049);
		}
	}

	/**
	 * In mode 0, moves the selection down one item. When it passes the last shown row, the window
	 * scrolls so the selection becomes that row: with 12 items and rows 0 to 7 shown, selecting 8
	 * sets firstVisible to 1 and shows rows 1 to 8. At the last item with wrapAround set, it
	 * returns to item 0. shownCount must be at least 1, because visibleIndices[shownCount - 1] is
	 * read.
	 */
	public void selectNext(int listIndex) {
		if (mode == 0) {
			if (lists[listIndex].selected < lists[listIndex].count - 1) {
				lists[listIndex].selected++;
				if (lists[listIndex].selected > visibleIndices[shownCount - 1]) {
					int first = lists[listIndex].selected - (shownCount - 1);
					lists[listIndex].firstVisible = first;
					// Rows past the end of the list become -1, so the paint loops stop there.
					for (int i = 0; i < rowCount; i++) {
						if (first + i < lists[listIndex].count) {
							visibleIndices[i] = first + i;
						}
						else {
							visibleIndices[i] = -1;
						}
					}
				}
			}
			else if (lists[listIndex].count > 0 && wrapAround) {
				lists[listIndex].selected = 0;
				lists[listIndex].firstVisible = 0;
				for (int i = 0; i < rowCount; i++) {
					if (i < cellCount) {
						visibleIndices[i] = i;
					}
				}
			}
		}
		// The selection is published even when mode is not 0.
		GameScreen.selectedIndex = lists[listIndex].selected;
	}
	
	/**
	 * selectedGlyphs is left loaded; only the animation and menuGlyphs are dropped.
	 */
	public void releaseResources() {
		if (animation != null) {
			animation.release();
			animation = null;
		}
		if (GameScreen.menuGlyphs != null) {
			GameScreen.menuGlyphs = null;
		}
	}

	/**
	 * In mode 0, moves the selection up one item. Stepping above the first shown row scrolls the
	 * window so the selection becomes the top row. At item 0 with wrapAround set and more than one
	 * item, it jumps to the last item.
	 */
	public void selectPrevious(int listIndex) {
		if (mode == 0) {
			if (lists[listIndex].selected > 0) {
				lists[listIndex].selected--;
				if (lists[listIndex].selected < visibleIndices[0]) {
					int first = lists[listIndex].selected;
					lists[listIndex].firstVisible = first;
					for (int i = 0; i < rowCount; i++) {
						if (first + i < lists[listIndex].count) {
							visibleIndices[i] = first + i;
						}
						else {
							visibleIndices[i] = -1;
						}
					}
				}
			}
			else if (lists[listIndex].count > 1 && wrapAround) {
				lists[listIndex].selected = lists[listIndex].count - 1;
				// When the last item lies beyond the shown rows, the window is filled backwards so
				// it ends on the last item: with 12 items and 8 rows, rows hold 4 to 11 and
				// firstVisible is 4. Shorter lists keep their window.
				if (lists[listIndex].selected > shownCount - 1) {
					int entry = lists[listIndex].selected;
					lists[listIndex].firstVisible = lists[listIndex].selected - 7;
					if (lists[listIndex].firstVisible < 0) {
						lists[listIndex].firstVisible = 0;
					}
					for (int i = rowCount - 1; i >= 0; i--) {
						visibleIndices[i] = entry;
						entry--;
					}
				}
			}
		}
		GameScreen.selectedIndex = lists[listIndex].selected;
	}

	/**
	 * Loads the background image and the shared glyph sprites, each only if absent.
	 */
	public void loadArrows() {
		if (background == null) {
			background = ResourceManager.getImage(8195);
		}
		if (GameScreen.menuGlyphs == null) {
			GameScreen.menuGlyphs = ResourceManager.getSprites(2048);
		}
		if (GameScreen.selectedGlyphs == null) {
			GameScreen.selectedGlyphs = ResourceManager.getSprites(2049);
		}
	}

	/**
	 * True exactly when getValue would return a set value rather than falling through to -1.
	 */
	public boolean hasValue(int index) {
		if (cells[lists[index].selected].value != -1
				|| lists[index].defaultValue != -1) {
			return true;
		}
		return false;
	}

	/**
	 * Drops the background, overlay and menu glyph references; selectedGlyphs stays loaded, as in
	 * releaseResources.
	 */
	public void releaseArrows() {
		if (background != null) {
			background = null;
		}
		if (overlay != null) {
			overlay = null;
		}
		if (GameScreen.menuGlyphs != null) {
			GameScreen.menuGlyphs = null;
		}
	}

	public boolean hasExtra(int index) {
		return lists[index].extraValue != -1;
	}

	/**
	 * The selected cell's value wins, then the list's default, then -1. Example: a cell value of
	 * -1 with a default of 4 returns 4.
	 */
	public int getValue(int index) {
		return cells[lists[index].selected].value != -1
				? cells[lists[index].selected].value
				: (lists[index].defaultValue != -1 ? lists[index].defaultValue : -1);
	}

	/**
	 * Advances one frame per call while phase is 0, wrapping at the frame count of sequence 0.
	 * After the second wrap, cycles reaches 2 and phase becomes 1, which holds the frame at 0; a
	 * 6-frame sequence therefore plays twice over 12 calls. Needs the animation from
	 * loadResources.
	 */
	public void tickAnimation() {
		switch (phase) {
			case 0:
				frameCounter = (byte) (frameCounter + 1);
				if (frameCounter == this.animation.sequences[0].frameCount) {
					frameCounter = 0;
					cycles++;
					if (cycles > 1) {
						phase = 1;
					}
				}
				break;
			case 1:
				frameCounter = 0;
				break;
		}
	}

	/**
	 * Gives the same result as returning extraValue, since an unset value is already -1.
	 */
	public int getExtra(int index) {
		return lists[index].extraValue != -1
				? lists[index].extraValue
				: -1;
	}

	/**
	 * Values above 8 are ignored because the window arrays hold eight entries.
	 */
	public void setRowCount(int rowCount) {
		if (rowCount <= 8) {
			this.rowCount = rowCount;
		}
	}

	public void setMode(int mode) {
		if (mode < 2 && mode >= 0) {
			this.mode = mode;
		}
	}

	/**
	 * Draws one screen on black, chosen by listIndex. 3 shows string 45 wrapped in a text panel, 2
	 * shows the title and the host's text panel, and any other value draws the list's rows centred
	 * on screen, with the selected row in selectedGlyphs. Soft keys follow. A listIndex of -1
	 * skips all of this but still draws any scroll arrows.
	 */
	public void paint(Graphics graphics, int listIndex) {
		// The text panel is always drawn at y 60, whatever computeLayout chose.
		this.layout.y = 60;
		if (listIndex != -1) {
			graphics.setColor(0);
			graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			if (listIndex != 2) {
				if (listIndex == 3) {
					// Text width is the screen width minus four margins: 220 pixels on a 240-wide
					// screen with margin 5.
					GameScreen.textRenderer.wrapText(GameScreen.font,
							GameScreen.textBundle.getString(45),
							GameConstants.screenWidth - (panelMargin << 2));
					graphics.setColor(0);
					graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
					graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
					GameScreen.font.selectFont(GameScreen.textGlyphs);
					this.engine.drawPanel(graphics, 0, panelY - panelMargin,
							GameConstants.screenWidth, panelHeight, 0);
					// Text y is panelY plus the panel height, less a quarter of the total text
					// height; the product binds before the shift. With 16-pixel lines and 3 lines,
					// 48 >> 2 is 12, so y = panelY + panelHeight - 12.
					GameScreen.textRenderer.drawText(graphics, panelMargin, panelY
							+ (panelHeight - (GameScreen.font.stringHeight("A") * GameScreen.textRenderer
									.getLineCount() >> 2)), Graphics.TOP | Graphics.HCENTER);
				}
				else {
					GameScreen.font.selectFont(GameScreen.textGlyphs);
					graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
					HostageGame.menuPrevIndex = lists[listIndex].selected;
					int drawCount = shownCount;
					// A list filled with a null labelKeys draws no rows.
					if (cells[0].labelKey == -2
							&& cells[0].label == null) {
						drawCount = 0;
					}
					for (int i = 0; i < drawCount; i++) {
						// Drawing stops at the first empty row or at the first cell whose label is
						// -1.
						int drawIndex = visibleIndices[i];
						if (drawIndex == -1) {
							break;
						}
						int labelKey = cells[drawIndex].labelKey;
						if (labelKey == -1) {
							break;
						}
						GameScreen.font.selectFont(GameScreen.menuGlyphs);
						// In effect a row is drawn only when its label key is neither -1 nor -2.
						if ((cells[drawIndex].labelKey != -2 || cells[drawIndex].label == null)
								&& cells[drawIndex].labelKey != -1
								&& cells[drawIndex].labelKey != -2) {
							String valueText = GameScreen.textBundle.getString(cells[drawIndex].labelKey)
									.toUpperCase();
							GameScreen.font.selectFont(GameScreen.menuGlyphs);
							// The selected row uses selectedGlyphs; all other rows use menuGlyphs.
							if (lists[listIndex].selected == drawIndex) {
								GameScreen.font.selectFont(GameScreen.selectedGlyphs);
							}
							// Rows are centred at half the screen width rather than at the
							// cellPoints x.
							GameScreen.font.drawString(graphics, valueText,
									GameConstants.screenWidth >> 1, this.cellPoints[i].y, Graphics.TOP | Graphics.HCENTER);
						}
					}
				}
			}
			else {
				if (lists[listIndex].titleKey != -1) {
					GameScreen.font.selectFont(GameScreen.menuGlyphs);
					GameScreen.font.drawString(graphics,
							GameScreen.textBundle.getString(lists[listIndex].titleKey),
							GameConstants.screenWidth >> 1, 8, Graphics.TOP | Graphics.HCENTER);
				}
				// Once the text panel is drawn, the clip returns to the full screen for the soft
				// keys.
				host.textPanel.draw(graphics, this.layout.y, true);
				graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
			}

			if (listIndex == 2) {
				this.engine.drawSoftKeys(lists[listIndex].leftSoftKey, lists[listIndex].rightSoftKey,
						graphics, true);
			}
			else {
				this.engine.drawSoftKeys(lists[listIndex].leftSoftKey, lists[listIndex].rightSoftKey,
						graphics, true);
			}
			graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
		}
		int i;
		if (hasUpArrow) {
			// The up arrow sits half a row gap plus its own height above the first row.
			i = cellPoints[0].y - (lineGap >> 1)
					- GameConstants.arrowImage.getHeight();
			// The clip is half the arrow wide and starts half a width left of the row centre, so
			// only the left half of the centred image shows.
			graphics.setClip(
					this.cellPoints[0].x - (GameConstants.arrowImage.getWidth() >> 1),
					i, GameConstants.arrowImage.getWidth() >> 1,
					GameConstants.arrowImage.getHeight());
			graphics.drawImage(GameConstants.arrowImage, cellPoints[0].x, i, Graphics.TOP | Graphics.HCENTER);
			// Except for lists 2 and 3, the touch position for SLOT_17 moves to just left of and
			// above the first row.
			if (listIndex != 2 && listIndex != 3) {
				GameScreen.buttonX[GameScreen.SLOT_17] = cellPoints[0].x
						- GameConstants.arrowImage.getWidth();
				GameScreen.buttonY[GameScreen.SLOT_17] = cellPoints[0].y
						- GameConstants.arrowImage.getHeight();
			}
		}
		if (hasDownArrow) {
			// Eight row gaps below the first row: a first row at y 40 with a gap of 30 puts the
			// arrow at 280.
			i = cellPoints[0].y + lineGap * 8;
			graphics.setClip(cellPoints[0].x
					- (GameConstants.arrowImage.getWidth() >> 1), i,
					GameConstants.arrowImage.getWidth() >> 1,
					GameConstants.arrowImage.getHeight());
			// Drawn half a width further left than the up arrow, so the same clip shows the
			// image's right half.
			graphics.drawImage(GameConstants.arrowImage, cellPoints[0].x
					- (GameConstants.arrowImage.getWidth() >> 1), i, Graphics.TOP | Graphics.HCENTER);
			if (listIndex != 2 && listIndex != 3) {
				GameScreen.buttonX[GameScreen.SLOT_18] = cellPoints[0].x
						- GameConstants.arrowImage.getWidth();
				// SLOT_18 goes just below the down arrow.
				GameScreen.buttonY[GameScreen.SLOT_18] = i + GameConstants.arrowImage.getHeight();
			}
		}
	}

	/**
	 * Draws the centred background, then each window row uppercased at its own cellPoints
	 * position, with the selected item in selectedGlyphs. It then draws the scroll arrows and sets
	 * their touch positions as paint does. Needs the background from loadArrows.
	 */
	public void paintItems(Graphics graphics, int index) {
		graphics.drawImage(background,
				GameConstants.screenWidth >> 1,
				GameConstants.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);

		// Same hiding rule as paint: a first cell of -2 with no label string means no rows are
		// drawn.
		int visibleCount = shownCount;
		if (cells[0].labelKey == -2
				&& this.cells[0].label == null) {
			visibleCount = 0;
		}
		for (int i = 0; i < visibleCount; i++) {
			int j = visibleIndices[i];
			if (j == -1) {
				break;
			}
			int row = cells[j].labelKey;
			if (row == -1) {
				break;
			}
			GameScreen.font.selectFont(GameScreen.menuGlyphs);
			// Rows with label -2 are skipped without ending the loop.
			if (cells[j].labelKey == -1|| cells[j].labelKey == -2) {
				continue;
			}
			String valueText = GameScreen.textBundle.getString(cells[j].labelKey);
			if (lists[index].selected == j) {
				GameScreen.font.selectFont(GameScreen.selectedGlyphs);
				GameScreen.font.drawString(graphics, valueText.toUpperCase(),
						this.cellPoints[i].x, cellPoints[i].y, Graphics.TOP | Graphics.HCENTER);
				graphics.setColor(255, 255, 255);
			}
			else {
				GameScreen.font.drawString(graphics, valueText.toUpperCase(),
						this.cellPoints[i].x, cellPoints[i].y, Graphics.TOP | Graphics.HCENTER);
			}
		}
		int y;
		if (hasUpArrow) {
			y = cellPoints[0].y - (lineGap >> 1)
					- GameConstants.arrowImage.getHeight();
			graphics.setClip(
					this.cellPoints[0].x - (GameConstants.arrowImage.getWidth() >> 1),
					y, GameConstants.arrowImage.getWidth() >> 1,
					GameConstants.arrowImage.getHeight());

			graphics.drawImage(GameConstants.arrowImage, cellPoints[0].x, y, Graphics.TOP | Graphics.HCENTER);
			if (index != 2 && index != 3) {
				GameScreen.buttonX[GameScreen.SLOT_17] = cellPoints[0].x
						- GameConstants.arrowImage.getWidth();
				GameScreen.buttonY[GameScreen.SLOT_17] = cellPoints[0].y
						- GameConstants.arrowImage.getHeight();
			}
		}
		if (hasDownArrow) {
			y = cellPoints[0].y + lineGap * 8;
			graphics.setClip(cellPoints[0].x
					- (GameConstants.arrowImage.getWidth() >> 1), y,
					GameConstants.arrowImage.getWidth() >> 1,
					GameConstants.arrowImage.getHeight());
			
			graphics.drawImage(GameConstants.arrowImage, cellPoints[0].x
					- (GameConstants.arrowImage.getWidth() >> 1), y, Graphics.TOP | Graphics.HCENTER);
			if (index != 2 && index != 3) {
				GameScreen.buttonX[GameScreen.SLOT_18] = cellPoints[0].x
						- GameConstants.arrowImage.getWidth();
				GameScreen.buttonY[GameScreen.SLOT_18] = y + GameConstants.arrowImage.getHeight();
			}
		}
	}

	public void paintBackground(Graphics graphics) {
		graphics.drawImage(background,
				GameConstants.screenWidth >> 1,
				GameConstants.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
	}

	/**
	 * Draws the title at y 15 when the list has one, then a body chosen by index. 2 and 3 draw the
	 * host's text panel; 4, 9 and 10 draw the wrapped text panel; any other index draws the
	 * background and items through paintBackground and paintItems. Soft keys are drawn last, and
	 * an index of -1 draws nothing.
	 */
	public void paintWithOverlay(Graphics graphics, int index) {
	    this.layout.y = 60;
	    if (index != -1 && lists[index].titleKey != -1) {
	    	graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
	    	GameScreen.font.selectFont(GameScreen.menuGlyphs);
	    	GameScreen.font.drawString(graphics, GameScreen.textBundle.getString(lists[index].titleKey),
                GameConstants.screenWidth >> 1, 15, Graphics.TOP | Graphics.HCENTER);
	    }
	    if (index != -1) {
	        switch (index) {
	        	case 2:
	        	case 3:
	        	{
	        		host.textPanel.draw(graphics, this.layout.y, true);
	                graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
	                // fadeTimer counts up to fadeMax (20) and stays there. The cheat message shows only
	                // while it is below 20; for example, setting it to 0 shows the message for 19
	                // frames.
	                fadeTimer++;
	                // Clamped so that repeated frames never push it past fadeMax.
	                if (fadeTimer >= fadeMax) {
	                    fadeTimer = fadeMax;
	                }
	                // Only index 2 shows the message; it blacks out the screen over the panel and
	                // draws one line centred vertically.
	                if (index == 2 && fadeTimer < fadeMax) {
	                	String message;
	                    if (GameConstants.cheatEnabled) {
	                        message = "Cheat Activated.";
	                    }
	                    else {
	                        message = "Cheat Deactivated.";
	                    }
	                    graphics.setColor(0);
	    	    	    graphics.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
	    	    	    GameScreen.font.selectFont(GameScreen.textGlyphs);
	    	    	    GameScreen.font.drawString(graphics, message,
	    	    	    				GameConstants.screenWidth >> 1,
	    	    	    				(GameConstants.screenHeight >> 1) - (GameScreen.font.getHeight() >> 1),
	    	    	    				Graphics.TOP | Graphics.HCENTER);
	                }
	            }
                break;
                
	            case 9:
	            case 10:
	            case 4:
	            {
	            	GameScreen.font.selectFont(GameScreen.textGlyphs);
	            	// Draws whatever text textRenderer last wrapped; nothing in this branch wraps
	            	// new text.
	            	this.engine.drawPanel(graphics, 0,
	    	    			ListMenu.panelY - ListMenu.panelMargin,
	    	    			GameConstants.screenWidth, ListMenu.panelHeight, 0);
	    	        GameScreen.textRenderer
	    	        		.drawText(graphics,
	    	        			ListMenu.panelMargin,
	    	        			ListMenu.panelY
	    	        				+ (ListMenu.panelHeight - (GameScreen.font.stringHeight("A")
	    	        			* GameScreen.textRenderer.getLineCount()
	    	        		>> 2)), Graphics.TOP | Graphics.HCENTER);
	            }
	            break;
	            default:
	            {
	            	this.paintBackground(graphics);
	            	graphics.setClip(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
	            	this.paintItems(graphics, index);
	            }
	            break;
	        }
	        
	        this.engine.drawSoftKeys(lists[index].leftSoftKey, lists[index].rightSoftKey, graphics, true);
	    }
	}

	/**
	 * Drops every array and its entries but keeps layout; afterwards the list methods need
	 * allocate again.
	 */
	public void destroy() {
		if (visibleIndices != null) {
			visibleIndices = null;
		}
        if (backdrop != null) {
			backdrop = null;
		}
		if (cellPoints != null) {
			for (int i = rowCount - 1; i >= 0; i--) {
				cellPoints[i] = null;
			}
			cellPoints = null;
		}
		if (cells != null) {
			for (int i = cellCount - 1; i >= 0; i--) {
				if (cells[i] != null) {
					cells[i] = null;
				}
			}
			cells = null;
		}
		if (lists != null) {
			for (int i = listCount - 1; i >= 0; i--) {
				if (lists[i] != null) {
					lists[i] = null;
				}
			}
			lists = null;
		}
	}

	/**
	 * Rebuilds all storage, but a zero argument leaves everything untouched. The window arrays
	 * always get 8 entries whatever maxRows is, while cells gets maxRows entries and lists gets
	 * maxLists. rowCount is reset to 8, and reset clears every new entry.
	 */
	public void allocate(int maxRows, int maxLists) {
		if (maxRows != 0 && maxLists != 0) {
			this.destroy();
			layout = new TextBounds();
			rowCount = 8;
			visibleIndices = new int[rowCount];
			cellPoints = new CellPoint[rowCount];
			int i;
			for (i = rowCount - 1; i >= 0; i--) {
				cellPoints[i] = new CellPoint();
			}
			cellCount = maxRows;
			cells = new SelectionState[cellCount];
			for (i = cellCount - 1; i >= 0; i--) {
				cells[i] = new SelectionState(this);
			}
			listCount = maxLists;
			lists = new MenuList[listCount];
			for (i = listCount - 1; i >= 0; i--) {
				lists[i] = new MenuList(this);
			}
			this.reset();
		}
	}
	
	/**
	 * Clears the window, shownCount, every cell and every list. Each step checks its array for
	 * null, so it also runs before allocate.
	 */
	public void reset() {
		if (visibleIndices != null) {
			clearWindow();
		}
		shownCount = 0;
		int i;
		if (cells != null) {
			for (i = cellCount - 1; i >= 0; i--) {
				cells[i].reset();
			}
		}
		if (lists != null) {
			for (i = listCount - 1; i >= 0; i--) {
				lists[i].reset();
			}
		}
	}
}

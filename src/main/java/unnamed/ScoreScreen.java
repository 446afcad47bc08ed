/*
 * Player-name entry and the high-score screens. The constructor loads record 1 into the shared
 * GameConstants saved values and the scores table through GameScreen's static read cursor.
 * drawScreen shows either the local table or the server table, chosen by mode and the current
 * scene index. update feeds keystrokes from TextInput into playerName. When input is committed,
 * update calls addScore, which places the score in the table, sorts it in descending order and
 * rewrites record 1 with saveScores. start must run before update can reach addScore, because it
 * creates scene.
 */
package unnamed;

import main.GameMIDlet;

/**
 * Name entry plus the local high-score table, saved in record 1. The table has a single row (index
 * 0), so every place that indexes it by GameConstants.currentLevel assumes that value is 0.
 */
public class ScoreScreen extends TextInput {
    /**
     * Set by addScore when no upload is configured. It makes the local table and empty-table
     * screens in mode 6 (and mode 7 on the empty screen) show soft key 7 instead of 1.
     */
    public static boolean newHighScore = false;
    /**
     * Read once in the constructor to size the table row. loadScores and saveScores both loop over
     * that row length, so the record layout depends on it.
     */
    public static int maxScores = 5;
    /**
     * Static, so the text survives between screens. update refreshes it on every processed
     * keystroke.
     */
    public static String playerName = "";
    GameScene scene;
    /**
     * A name longer than this sets nameLengthMark in update.
     */
    public static int maxNameLength = 5;
    /**
     * Start of the current caret blink cycle, in milliseconds.
     */
    private long lastBlinkTime;
    public Image arrowImage;
    public Image cursorImage;
    int spacing = 2;
    public long startTime = 0;
    /**
     * Indexed by [level][slot]. A null slot is empty.
     */
    public PlaybackSource[][] scores;
    /**
     * Length of the last name that exceeded maxNameLength, or 0. update uses it to restart input
     * once the name shrinks.
     */
    int nameLengthMark = 0;
    int frameCounter = 0;
    private GameScreen game;
    GameConstants engine;

    /**
     * Record layout: four ints, two longs, then for each slot a name (UTF) and a score (long). An
     * empty name marks an empty slot.
     */
    public void loadScores() {
        // The read helpers advance this static offset, so it must start at 0 for each load.
        GameScreen.loadOffset = 0;
        GameScreen.loadBuffer = game.readRecord(1);
        int levelIndex;
        if (GameScreen.loadBuffer != null) {
            GameConstants.savedValueA = GameScreen.readInt();
            GameConstants.savedValueB = GameScreen.readInt();
            GameConstants.savedValueC = GameScreen.readInt();
            GameConstants.savedValueD = GameScreen.readInt();
            GameConstants.savedTimeA = GameScreen.readLong();
            GameConstants.savedTimeB = GameScreen.readLong();
            // The bound of 1 matches the table's single row.
            for (int level = 0; level < 1; ++level) {
                for (int slot = 0; slot < this.scores[level].length; ++slot) {
                    String name = GameScreen.readUTF();
                    long score = GameScreen.readLong();
                    // Fills only slots that are still null, so entries already in memory win over
                    // the record. A stored empty name leaves its slot null.
                    if (!name.equals("") && this.scores[level][slot] == null) {
                        this.scores[level][slot] = new PlaybackSource();
                        this.scores[level][slot].name = name;
                        this.scores[level][slot].score = score;
                    }
                }
            }
        } else {
            // With no record, existing entries are cleared with clear() but stay in their slots as
            // non-null objects.
            System.out.println("Unable to load");
            for (levelIndex = 0; levelIndex < 1; ++levelIndex) {
                for (int slot = 0; slot < this.scores[GameConstants.currentLevel].length; ++slot) {
                    if (this.scores[levelIndex][slot] != null) {
                        this.scores[levelIndex][slot].clear();
                    }
                }
            }
        }

    }

    public ScoreScreen(GameScreen game, GameConstants engine) {
        super(game);
        this.game = game;
        this.scores = new PlaybackSource[1][maxScores];
        this.engine = engine;
        // Loads at construction, so game must already be able to read records.
        this.loadScores();
    }

    /**
     * Modes 6 and 8 draw the local table, and modes 7 and 9 the server table. Each applies only
     * when the scene index matches: 6 and 7 need scene 1, 8 and 9 need scene 2. For example, with
     * a line height of 12, quarterHeight is 3, the headers sit at y 45, rows start at 57 and row 2
     * sits at 81.
     */
    public void drawScreen(Graphics g, int mode) {
        int centerX = GameConstants.screenWidth >> 1;
        int centerY = GameConstants.screenHeight >> 1;
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        int quarterHeight = GameScreen.font.getHeight() >> 2;
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        int lineHeight = GameScreen.font.getHeight();
        // Column widths come from sample strings: a fifteen-space gap, a five-letter name and a
        // five-digit score.
        int gapWidth = GameScreen.font.measureText("               ");
        int nameWidth = GameScreen.font.measureText("lukas");
        int scoreWidth = GameScreen.font.measureText("99999");
        int tableWidth = gapWidth + nameWidth + scoreWidth;
        int rowsTop = 30 + quarterHeight + (lineHeight << 1);
        // Centres the whole table horizontally.
        int tableLeft = GameConstants.screenWidth - tableWidth >> 1;
        // Both local-table cases use string 46 and the server-table cases use 49. Any other mode
        // and scene combination leaves the title null.
        String title = mode == 6 && this.game.sceneManager.getCurrentIndex() == 1 || mode == 8 && this.game.sceneManager.getCurrentIndex() == 2
                ? mode == 6 && this.game.sceneManager.getCurrentIndex() == 1 ? GameScreen.textBundle.getString(46) : GameScreen.textBundle.getString(46)
                : mode == 7 && this.game.sceneManager.getCurrentIndex() == 1 || mode == 9 && this.game.sceneManager.getCurrentIndex() == 2 ? GameScreen.textBundle.getString(49) : null;
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        GameScreen.font.drawString(g, title, GameConstants.screenWidth >> 1, 30, Graphics.TOP | Graphics.HCENTER);
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        String nameHeader = GameScreen.textBundle.getString(36);
        int nameHeaderWidth = GameScreen.font.measureText(nameHeader);
        String scoreHeader = GameScreen.textBundle.getString(43);
        int scoreHeaderWidth = GameScreen.font.measureText(scoreHeader);
        // Centres the name header over the name column.
        int nameColumnX = tableLeft + (nameWidth - nameHeaderWidth >> 1);
        GameScreen.font.drawString(g, nameHeader, nameColumnX, 30 + quarterHeight + lineHeight, Graphics.TOP | Graphics.LEFT);
        GameScreen.font.drawString(g, scoreHeader, tableLeft + nameWidth + gapWidth + (scoreWidth - scoreHeaderWidth >> 1), 30 + quarterHeight + lineHeight, Graphics.TOP | Graphics.LEFT);
        // Draws a table unless the local table has no entry in slot 0 (modes 6 and 8) or the
        // server has zero entries (modes 7 and 9).
        if ((mode != 6 && mode != 8 || this.scores[GameConstants.currentLevel][0] != null) && (mode != 7 && mode != 9 || this.engine.server.entryCount != 0)) {
            // local score table
            if (mode == 6 && this.game.sceneManager.getCurrentIndex() == 1 || mode == 8 && this.game.sceneManager.getCurrentIndex() == 2) {
                for (int row = 0; row < this.scores[GameConstants.currentLevel].length; ++row) {
                    if (this.scores[GameConstants.currentLevel][row] != null) {
                        GameScreen.font.selectFont(GameScreen.textGlyphs);
                        // Names are centred under their header.
                        GameScreen.font.drawString(g, this.scores[GameConstants.currentLevel][row].name, nameColumnX + (nameHeaderWidth >> 1), rowsTop + lineHeight * row, Graphics.TOP | Graphics.HCENTER);
                        // Scores are right-aligned to the table's right edge. For example, a score
                        // 30 pixels wide starts 30 pixels left of tableLeft + tableWidth.
                        int scoreX = tableLeft + tableWidth - GameScreen.font.measureText("" + this.scores[GameConstants.currentLevel][row].score);
                        GameScreen.font.drawString(g, "" + this.scores[GameConstants.currentLevel][row].score, scoreX, rowsTop + lineHeight * row, Graphics.TOP | Graphics.LEFT);
                    }
                }

                // Mode 8 always shows soft key 7. Mode 6 shows 7 after a new high score and 1
                // otherwise.
                if (mode == 8) {
                    this.engine.drawSoftKeys(-1, 7, g, false);
                    return;
                }
                if (mode == 6) {
                    if (newHighScore) {
                        this.engine.drawSoftKeys(-1, 7, g, false);
                        return;
                    }
                    this.engine.drawSoftKeys(-1, 1, g, false);
                }
                return;
            }
            // shared score table
            if (mode == 7 && this.game.sceneManager.getCurrentIndex() == 1 || mode == 9 && this.game.sceneManager.getCurrentIndex() == 2) {
                // Only the response "YES" draws server rows. Any other response is shown instead,
                // on a cleared screen.
                if (Settings.response.equals("YES")) {
                    for (int row = 0; row < this.engine.server.entries.length; ++row) {
                        // Rows past entryCount are skipped even when the array holds them.
                        if (this.engine.server.entries[row] != null && row < this.engine.server.entryCount) {
                            GameScreen.font.selectFont(GameScreen.textGlyphs);
                            GameScreen.font.drawString(g, this.engine.server.entries[row].name, tableLeft, rowsTop + lineHeight * row, Graphics.TOP | Graphics.LEFT);
                            int scoreX = tableLeft + tableWidth - GameScreen.font.measureText("" + this.engine.server.entries[row].score);
                            GameScreen.font.drawString(g, "" + this.engine.server.entries[row].score, scoreX, rowsTop + lineHeight * row, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    if (mode == 9) {
                        this.engine.drawSoftKeys(-1, 7, g, false);
                        return;
                    }
                    if (mode == 7) {
                        this.engine.drawSoftKeys(-1, 1, g, false);
                    }
                    return;
                }
                g.setColor(0);
                g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
                GameScreen.font.selectFont(GameScreen.textGlyphs);
                GameScreen.font.drawString(g, Settings.response, GameConstants.screenWidth >> 1, GameConstants.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
                if (mode == 9) {
                    this.engine.drawSoftKeys(-1, 7, g, false);
                } else if (mode == 7) {
                    this.engine.drawSoftKeys(-1, 1, g, false);
                }
            }
        } else if (Settings.response.equals("YES") && (mode == 7 || mode == 9) || mode == 6 || mode == 8) {
            GameScreen.font.selectFont(GameScreen.textGlyphs);
            int messageY = centerY - GameScreen.font.getHeight();
            GameScreen.font.drawString(g, GameScreen.textBundle.getString(41), centerX, messageY, Graphics.TOP | Graphics.HCENTER);
            // Modes 8 and 9 put 7 on the left soft key. Modes 6 and 7 use the right soft key: 7
            // after a new high score, otherwise 1.
            if (mode != 6 && mode != 7) {
                this.engine.drawSoftKeys(7, -1, g, false);
            } else if (newHighScore) {
                this.engine.drawSoftKeys(-1, 7, g, false);
            } else {
                this.engine.drawSoftKeys(-1, 1, g, false);
            }
        } else {
            g.setColor(0);
            g.fillRect(0, 0, GameConstants.screenWidth, GameConstants.screenHeight);
            GameScreen.font.selectFont(GameScreen.textGlyphs);
            GameScreen.textRenderer.wrapText(GameScreen.font, Settings.response, GameConstants.screenWidth);
            GameScreen.textRenderer.drawText(g, GameConstants.screenWidth - GameScreen.textRenderer.getTextWidth() >> 1, (GameConstants.screenHeight - GameScreen.textRenderer.getLineCount() * GameScreen.textRenderer.getLineHeight()) >> 1, Graphics.TOP | Graphics.HCENTER);
            if (mode != 6 && mode != 7) {
                this.engine.drawSoftKeys(-1, 7, g, false);
            } else {
                this.engine.drawSoftKeys(-1, 1, g, false);
            }
        }
    }

    /**
     * Fills the first empty slot. If saving is disabled or has no URL, it shows scene 1 through
     * scene and sets newHighScore; otherwise it moves to game state 11. scene is created in
     * start(), which must run before this path.
     */
    public void addScore(String name, long score, int level) {
        boolean changed = false;

        // The first null slot takes the new entry. Later slots are not checked after that.
        for (int slot = 0; slot < this.scores[level].length; ++slot) {
            if (this.scores[level][slot] == null) {
                this.scores[level][slot] = new PlaybackSource();
                this.scores[level][slot].name = name;
                this.scores[level][slot].score = score;
                // Without saving enabled and a non-empty URL, scene changes locally. Otherwise
                // state 11 is set.
                if (!GameMIDlet.saveEnabled.equals("true") || GameMIDlet.saveUrl == null || GameMIDlet.saveUrl.equals("")) {
                    GameConstants.returnCode = 0;
                    this.scene.changeScene(1, true);
                    newHighScore = true;
                } else {
                    GameConstants.state = 11;
                }

                changed = true;
                break;
            }

            // table full: the last (lowest) entry is replaced by a better score
            if (slot == this.scores[level].length - 1) {
                if (this.scores[level][slot].score < score) {
                    this.scores[level][slot].name = name;
                    this.scores[level][slot].score = score;
                }

                // State 11 is set on a full table even when the score does not qualify.
                GameConstants.state = 11;
                changed = true;
            }
        }

        this.sortScores(false, level);
        // changed is set whenever a slot was filled or the table was full, so the record is
        // rewritten in both cases.
        if (changed) {
            this.saveScores();
        }

    }

    /**
     * Exchange sort over every slot pair, skipping pairs with a null, so empty slots keep their
     * position. Example (descending): 100, 300, 200 becomes 300, 100, 200 and then 300, 200, 100.
     */
    public void sortScores(boolean ascending, int level) {
        PlaybackSource swap;
        int first;
        if (!ascending) {
            for (first = 0; first < this.scores[level].length; ++first) {
                for (int second = first + 1; second < this.scores[level].length; ++second) {
                    if (this.scores[level][first] != null && this.scores[level][second] != null && this.scores[level][first].score < this.scores[level][second].score) {
                        swap = this.scores[level][first];
                        this.scores[level][first] = this.scores[level][second];
                        this.scores[level][second] = swap;
                    }
                }
            }
        } else {
            for (first = 0; first < this.scores[level].length; ++first) {
                for (int second = first + 1; second < this.scores[level].length; ++second) {
                    if (this.scores[level][first] != null && this.scores[level][second] != null && this.scores[level][first].score > this.scores[level][second].score) {
                        swap = this.scores[level][first];
                        this.scores[level][first] = this.scores[level][second];
                        this.scores[level][second] = swap;
                    }
                }
            }
        }

    }

    /**
     * Leaves savedValueA and savedTimeA as they are. The zeroed values reach storage only on the
     * next saveScores.
     */
    public void resetLoadState() {
        GameConstants.savedTimeB = 0L;
        GameConstants.savedValueB = 0;
        GameConstants.savedValueC = 0;
        GameConstants.savedValueD = 0;
    }

    /**
     * Writes the header fields and the slots in the same order loadScores reads them, into a fresh
     * 512-byte buffer.
     */
    public void saveScores() {
        GameScreen.saveOffset = 0;
        GameScreen.saveBuffer = new byte[512];
        GameScreen.writeInt(GameConstants.savedValueA);
        GameScreen.writeInt(GameConstants.savedValueB);
        GameScreen.writeInt(GameConstants.savedValueC);
        GameScreen.writeInt(GameConstants.savedValueD);
        GameScreen.writeLong(GameConstants.savedTimeA);
        GameScreen.writeLong(GameConstants.savedTimeB);

        for (int level = 0; level < 1; ++level) {
            for (int slot = 0; slot < this.scores[level].length; ++slot) {
                if (this.scores[level][slot] != null) {
                    GameScreen.writeUTF(this.scores[level][slot].name);
                    GameScreen.writeLong(this.scores[level][slot].score);
                    System.out.println("loadgame.level..." + level + " " + slot + " " + this.scores[level][slot].name + " " + this.scores[level][slot].score);
                } else {
                    // Empty slots are written as an empty name with score 0, so loading leaves
                    // them null.
                    GameScreen.writeUTF("");
                    GameScreen.writeLong(0L);
                }
            }
        }

        this.game.writeRecord(1, GameScreen.saveBuffer);
    }

    /**
     * The caret starts visible and the blink timer restarts. The name input is emptied, and a new
     * GameScene is created for addScore.
     */
    public void start(long startTime) {
        lastBlinkTime = System.currentTimeMillis();
        // finished also gates the caret drawing in drawLayout.
        finished = true;
        this.startTime = startTime;
        begin("");
        this.scene = new GameScene();
    }

    public void paint(Graphics g) {
        this.drawLayout(g);
    }

    /**
     * Lines are stacked down from y 5 + panelMargin: score label, score, name label, name, then
     * hint.
     */
    public void drawLayout(Graphics g) {
        int layoutHeight = (GameConstants.fontHeight << 1) + GameConstants.altFontHeight + GameConstants.altFontHeight + (GameConstants.altFontHeight << 1) + ListMenu.panelMargin * 6;
        int layoutTop = GameConstants.screenHeight - layoutHeight >> 1;
        String scoreLabel = GameScreen.textBundle.getString(37);
        String scoreText = "" + HostageGame.score;
        String nameLabel = GameScreen.textBundle.getString(38);
        String name = playerName;
        String hint = GameScreen.textBundle.getString(32);
        // Example with panelMargin 4, fontHeight 16 and altFontHeight 10: label 9, score 25, name
        // label 43, name 67, hint 81.
        int scoreLabelY = 5 + ListMenu.panelMargin;
        int scoreY = scoreLabelY + GameConstants.fontHeight;
        int nameLabelY = GameConstants.altFontHeight + scoreY + (ListMenu.panelMargin << 1);
        int nameY = GameConstants.fontHeight + nameLabelY + (ListMenu.panelMargin << 1);
        int hintY = GameConstants.altFontHeight + nameY + ListMenu.panelMargin;
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        // Centres the name. The caret is drawn right after its last character.
        int nameX = GameConstants.screenWidth - GameScreen.font.measureText(name) >> 1;
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        GameScreen.font.drawString(g, scoreLabel, GameConstants.screenWidth >> 1, scoreLabelY, Graphics.TOP | Graphics.HCENTER);
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        GameScreen.font.drawString(g, scoreText, GameConstants.screenWidth >> 1, scoreY, Graphics.TOP | Graphics.HCENTER);
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        GameScreen.font.drawString(g, nameLabel, GameConstants.screenWidth >> 1, nameLabelY, Graphics.TOP | Graphics.HCENTER);
        GameScreen.font.selectFont(GameScreen.textGlyphs);
        GameScreen.font.drawString(g, name, nameX, nameY, Graphics.TOP | Graphics.LEFT);
        GameScreen.font.drawString(g, hint, GameConstants.screenWidth >> 1, hintY, Graphics.TOP | Graphics.HCENTER);
        if (finished) {
            g.setColor(16777215);
            GameScreen.drawCaret(g, nameX + GameScreen.font.measureText(playerName), nameY, 2, GameConstants.altFontHeight);
        }

        // Soft key 5 appears only while a name has been typed.
        if (playerName.length() > 0) {
            this.engine.drawSoftKeys(5, 7, g, false);
        } else {
            this.engine.drawSoftKeys(-1, 7, g, false);
        }

        // Both images are loaded on the first paint and reused afterwards.
        if (this.arrowImage == null) {
            this.arrowImage = ResourceManager.getImage(27648);
            this.cursorImage = ResourceManager.getImage(27649);
        }

        g.drawImage(this.arrowImage, 55, (this.arrowImage.getHeight() >> 1) + hintY + 20, Graphics.VCENTER | Graphics.LEFT);
        // Marks the selected touch button 7 pixels to its left while a slot is pending.
        if (GameScreen.slotPending) {
            g.drawImage(this.cursorImage, GameScreen.buttonX[GameScreen.selectedSlot] - 7, GameScreen.buttonY[GameScreen.selectedSlot], Graphics.TOP | Graphics.LEFT);
        }

    }

    /**
     * All work, including the caret blink, happens only when processChar reports a keystroke.
     */
    public void update() {
        if (this.processChar()) {
            playerName = this.getComposingText();
            // Example with maxNameLength 5: "abcdef" sets the mark to 6. Deleting back to "abcde"
            // (5 < 6) clears the mark and restarts input with "abcde".
            if (playerName.length() > maxNameLength) {
                this.nameLengthMark = playerName.length();
            } else if (this.nameLengthMark > playerName.length()) {
                this.nameLengthMark = 0;
                this.begin(playerName);
            }

            if (!this.isActive()) {
                playerName = this.getCommittedText();
                // A blank name or one starting with a space reopens empty input instead of being
                // saved.
                if (playerName.equals("") || " ".equals("" + playerName.charAt(0))) {
                    this.begin("");
                } else {
                    this.addScore(playerName.trim(), HostageGame.score, GameConstants.currentLevel);
                }
            }

            // caret blink
            if (System.currentTimeMillis() - this.lastBlinkTime > 500L && this.finished) {
                this.finished = false;
            } else if (System.currentTimeMillis() - this.lastBlinkTime > 1000L) {
                this.lastBlinkTime = System.currentTimeMillis();
                this.finished = true;
            }
        }

    }
}

/*
 * Every resource is written under src/main/resources/res as a file named only by its numeric id,
 * except car_strip1.png and midlet.properties, which go one folder up. Images are encoded as PNG
 * by image(), and other data goes out as raw bytes through write(). A sprite table names the id of
 * the image it cuts from. fontTable writes both a glyph sheet and its table, and table() lays out
 * the binary header and columns. All paths are relative, so they resolve against the working
 * directory, and the fonts must exist at the fixed DEJAVU path.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * Writes the game's placeholder resources: one solid shape per image, sprite tables in the format
 * ResourceManager.decodeSprites reads, DejaVu Sans fonts, the string table from
 * tools/strings.txt, reserved names, WAV tones and midlet.properties. Run from the project root:
 * java tools/MakeResources.java
 */
public class MakeResources {
    static final String OUT = "src/main/resources/";
    static final String RES = OUT + "res/";
    /**
     * A font file missing from this folder makes Font.createFont throw, which stops the whole run
     * part-way.
     */
    static final String DEJAVU = "/usr/share/fonts/truetype/dejavu/";

    public static void main(String[] args) throws Exception {
        // This creates res and any parent folders, so that the ImageIO and Files writes below find
        // their directory.
        new File(RES).mkdirs();

        // splash logos, title and its footer
        image(4096, shape(200, 100, 0x2060C0, "LOGO A", true));
        image(5120, shape(200, 100, 0xC04020, "LOGO B", true));
        image(6145, shape(240, 120, 0xB02020, "HOSTAGE", true));
        image(6144, shape(320, 40, 0x404040, "SHOOT THE GOONS", false));

        // menu: arrows (up, down side by side), background, animation frames
        BufferedImage arrows = new BufferedImage(48, 16, BufferedImage.TYPE_INT_ARGB);
        // The up arrow fills the left 24 px and the down arrow the right 24 px of the 48 px sheet.
        Graphics2D g = graphics(arrows, 0xF0D020);
        g.fillPolygon(new int[] {2, 12, 22}, new int[] {15, 1, 15}, 3);
        g.fillPolygon(new int[] {26, 36, 46}, new int[] {1, 15, 1}, 3);
        image(8192, arrows);
        image(8195, shape(320, 470, 0x101830, null, false));
        BufferedImage anim = new BufferedImage(64, 16, BufferedImage.TYPE_INT_ARGB);
        int[][] frames = new int[4][];
        for (int i = 0; i < 4; i++) {
            // Each frame gets its own colour: frame 3 is 0x40C0C0 + 3 * 0x201000 = 0xA0F0C0, drawn
            // at x 48.
            graphics(anim, 0x40C0C0 + i * 0x201000).fillOval(i * 16 + 2, 2, 12, 12);
            // The entries follow table()'s field order: offsetX 0, offsetY 0, srcX i * 16, srcY 0,
            // and a size of 16 by 16.
            frames[i] = new int[] {0, 0, i * 16, 0, 16, 16};
        }
        image(24578, anim);
        table(24576, 24578, frames);
        write(24577, new byte[] {1, 4});

        // play: effects, HUD parts, targets, backgrounds, guns, warnings
        image(10240, oval(46, 68, 0xF08020));
        image(10241, oval(12, 12, 0xE02040));
        image(11264, shape(40, 28, 0x303030, null, false));
        // The width is the near frames plus the far frames: 4 * 48 = 192 is where the far ones
        // start, and 192 + 4 * 38 = 344.
        image(12288, strip(344, 192, 4, 0xD03030, 0x902020));
        image(12289, oval(16, 16, 0xFFF060));
        image(13313, oval(24, 24, 0x30D060));
        image(13314, oval(10, 10, 0x3070E0));
        image(13316, oval(24, 24, 0xF0F0F0));
        image(13317, shape(10, 10, 0xD03030, null, false));
        // With 3 frames, the far frames start at 3 * 48 = 144, and the width is 144 + 3 * 38 =
        // 258.
        image(14336, strip(258, 144, 3, 0x3070E0, 0x2050A0));
        image(14338, oval(28, 28, 0xFFFFFF));
        // These are 630 px tall, over shape()'s 470 cut-off, so each word is centred in the top
        // 260 px.
        image(14339, shape(320, 630, 0x2E6B2E, "LEVEL 1", false));
        image(14340, shape(320, 630, 0xA08050, "LEVEL 2", false));
        image(14341, shape(320, 630, 0x5A5A5A, "LEVEL 3", false));
        image(16384, shape(320, 630, 0x5A2E6B, "LEVEL 4", false));
        image(16385, oval(16, 16, 0x808080));
        image(19456, shape(200, 40, 0xD02020, "RELOAD!", true));
        image(19457, shape(200, 40, 0xF0E040, "RELOAD!", true));
        image(20480, shape(320, 470, 0x401010, "MISSION", false));
        image(20481, oval(24, 24, 0xE040C0));
        image(21504, shape(240, 40, 0xB02020, "HOSTAGE", true));
        image(21505, shape(60, 90, 0x505050, null, true));
        image(21506, shape(70, 70, 0x606060, null, true));
        image(21507, oval(30, 30, 0xFFC040));
        image(21508, oval(30, 30, 0xFFE080));
        image(22528, shape(240, 30, 0x404040, "GET READY", true));

        // touch buttons: offset so that, drawn at the code's points (280,435) and (-10,430), they
        // cover the visible part of the touch boxes in the bottom corners; the pressed one lands 5 px
        // up and left of the button
        BufferedImage buttons = new BufferedImage(200, 55, BufferedImage.TYPE_INT_ARGB);
        String[] words = {"CONTINUE", "RELOAD", "GO", "PAUSE"};
        int[] colours = {0x20A040, 0xE08020, 0xF0E040, 0x808080};
        // Each row holds offsetX, offsetY, srcX, srcY, width and height. The first three buttons
        // sit 50 px apart on the sheet, and PAUSE is 30 wide at 150.
        int[][] buttonSprites = {{-10, -20, 0, 0, 50, 55}, {-10, -20, 50, 0, 50, 55},
                {-10, -20, 100, 0, 50, 55}, {10, -15, 150, 0, 30, 55}};
        for (int i = 0; i < 4; i++) {
            int[] s = buttonSprites[i];
            Graphics2D b = graphics(buttons, colours[i]);
            b.fillRoundRect(s[2], 0, s[4], 55, 12, 12);
            // The word must fit inside the button's width less 4 px, so boldFit shrinks the font
            // until it does.
            label(b, words[i], s[2], 0, s[4], 55, boldFit(words[i], s[4] - 4), 0x000000);
        }
        image(28673, buttons);
        table(28672, 28673, buttonSprites);

        // name keypad: drawn with its top at 107 and left at 55, so each key covers its slot box
        int[] slotX = {55, 110, 165, 220, 55, 110, 165, 220, 82, 137, 193};
        int[] slotY = {108, 108, 108, 108, 163, 163, 163, 163, 219, 219, 219};
        String[] keys = {"1", "2 ABC", "3 DEF", "4 GHI", "5 JKL", "6 MNO", "7 PQRS", "8 TUV",
                "9 WXYZ", "0", "#"};
        BufferedImage pad = new BufferedImage(216, 164, BufferedImage.TYPE_INT_ARGB);
        Graphics2D p = graphics(pad, 0x303040);
        p.fillRoundRect(0, 0, 216, 164, 10, 10);
        for (int i = 0; i < keys.length; i++) {
            // Slot coordinates become pad coordinates. For example, "0" at slot (137, 219) lands
            // at (82, 112), and the farthest key ends at 219 - 107 + 50 = 162, inside the 164 px
            // pad.
            int x = slotX[i] - 55;
            int y = slotY[i] - 107;
            p.setColor(new Color(0x5060A0));
            p.fillRoundRect(x, y, 50, 50, 10, 10);
            String[] parts = keys[i].split(" ");
            // A key with letters puts its digit in the top 32 px and its letters in a 20 px band
            // from 28 px down, while a lone symbol is centred over all 50 px.
            label(p, parts[0], x, y, 50, parts.length > 1 ? 32 : 50, font("DejaVuSans-Bold.ttf", 18), 0xFFFFFF);
            if (parts.length > 1) {
                label(p, parts[1], x, y + 28, 50, 20, font("DejaVuSans.ttf", 10), 0xFFFFFF);
            }
        }
        image(27648, pad);
        BufferedImage highlight = new BufferedImage(64, 50, BufferedImage.TYPE_INT_ARGB);
        Graphics2D h = graphics(highlight, 0);
        // An alpha of 0x90 (144 of 255) leaves the highlight partly see-through, and at 64 px it
        // is wider than the 50 px keys.
        h.setColor(new Color(0xF0C020 | 0x90000000, true));
        h.fillRoundRect(0, 0, 64, 50, 10, 10);
        image(27649, highlight);

        BufferedImage car = shape(96, 32, 0x707070, "CAR", true);
        // This image goes under OUT with a file name, not under RES with an id.
        ImageIO.write(car, "png", new File(OUT + "car_strip1.png"));

        // fonts: text (white), menu (white), selected menu row (yellow)
        fontTable(3072, 3073, font("DejaVuSans.ttf", 10), 10, 12, 0xFFFFFF);
        fontTable(2048, 2050, font("DejaVuSans-Bold.ttf", 12), 12, 14, 0xFFFFFF);
        fontTable(2049, 2051, font("DejaVuSans-Bold.ttf", 12), 12, 14, 0xFFF040);

        // string table: char count, then per string a short length and its UTF-8 bytes
        List<String> lines = Files.readAllLines(Paths.get("tools/strings.txt"), StandardCharsets.UTF_8);
        ByteArrayOutputStream strings = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(strings);
        // Exactly 78 entries are always written. Missing lines become empty strings and lines past
        // the 78th are dropped. Each length counts UTF-8 bytes, not characters.
        out.writeChar(78);
        for (int i = 0; i < 78; i++) {
            byte[] s = (i < lines.size() ? lines.get(i) : "").getBytes(StandardCharsets.UTF_8);
            out.writeShort(s.length);
            out.write(s);
        }
        write(9216, strings.toByteArray());

        write(1024, "admin\nroot\nguest\nuser\n$\n".getBytes(StandardCharsets.US_ASCII));

        // sounds: 7171 title, 7168, 7169 shot, 7172, 7170
        tone(7168, 523, 150);
        tone(7169, 880, 100);
        tone(7170, 330, 200);
        tone(7171, 440, 400);
        tone(7172, 660, 150);

        // Both URLs point at the local score server's default port 8765.
        Files.write(Paths.get(OUT + "midlet.properties"), ("splash=true\n"
                + "save.enabled=true\n"
                + "save.url=http://127.0.0.1:8765/scores\n"
                + "link.enabled=true\n"
                + "link.url=http://127.0.0.1:8765/scores\n").getBytes(StandardCharsets.US_ASCII));
    }

    static Graphics2D graphics(BufferedImage img, int rgb) {
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(rgb));
        return g;
    }

    static Font font(String file, float size) throws Exception {
        return Font.createFont(Font.TRUETYPE_FONT, new File(DEJAVU + file)).deriveFont(size);
    }

    /** The largest bold condensed font, 12 px at most, in which word fits width. */
    static Font boldFit(String word, int width) throws Exception {
        Font f = font("DejaVuSansCondensed-Bold.ttf", 12);
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        while (graphics(img, 0).getFontMetrics(f).stringWidth(word) > width) {
            f = f.deriveFont(f.getSize2D() - 1);
        }
        return f;
    }

    /** Draws text centred in the box. */
    static void label(Graphics2D g, String text, int x, int y, int w, int h, Font f, int rgb) {
        g.setFont(f);
        g.setColor(new Color(rgb));
        FontMetrics fm = g.getFontMetrics();
        // The text is centred both ways with integer division. For example, h = 55, ascent 11 and
        // descent 3 put the baseline at y + 20 + 11 = y + 31.
        g.drawString(text, x + (w - fm.stringWidth(text)) / 2,
                y + (h - fm.getAscent() - fm.getDescent()) / 2 + fm.getAscent());
    }

    /** A filled (rounded) rectangle with an optional word on it. */
    static BufferedImage shape(int w, int h, int rgb, String word, boolean round) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img, rgb);
        if (round) {
            g.fillRoundRect(0, 0, w, h, 16, 16);
        } else {
            g.fillRect(0, 0, w, h);
        }
        if (word != null) {
            // on the level backgrounds the word sits in the visible part, near the top
            int boxH = h > 470 ? 260 : h;
            // The text size is two thirds of the height, capped at 24: h = 30 gives 20, while h =
            // 40 gives 26, capped to 24.
            label(g, word, 0, 0, w, boxH, font("DejaVuSans-Bold.ttf", Math.min(24, h * 2 / 3)), 0xFFFFFF);
        }
        return img;
    }

    static BufferedImage oval(int w, int h, int rgb) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        graphics(img, rgb).fillOval(0, 0, w, h);
        return img;
    }

    /**
     * A target strip 80 px tall: near frames 48 px wide from x 0 (level 4 cuts these), far
     * frames 38 px wide from x far (levels 1-3), one rounded figure each, shades alternating.
     */
    static BufferedImage strip(int w, int far, int count, int rgb, int alt) {
        BufferedImage img = new BufferedImage(w, 80, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img, rgb);
        for (int i = 0; i < count; i++) {
            g.setColor(new Color(i % 2 == 0 ? rgb : alt));
            // Near figures are 40 px wide in 48 px slots, starting 4 px in. Far figures are 32 px
            // wide in 38 px slots, starting 3 px in from far.
            g.fillRoundRect(i * 48 + 4, 2, 40, 76, 14, 14);
            g.fillRoundRect(far + i * 38 + 3, 2, 32, 76, 12, 12);
        }
        return img;
    }

    /**
     * Glyph i is character 32 + i, as wide as its advance and height tall, drawn with its
     * baseline at ascent and a dark outline; the sheet is 256 px wide.
     */
    static void fontTable(int id, int sheet, Font f, int ascent, int height, int rgb) throws IOException {
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = graphics(probe, 0).getFontMetrics(f);
        int[][] sprites = new int[95][];
        int x = 0;
        int y = 0;
        for (int i = 0; i < 95; i++) {
            // Glyphs are packed left to right by advance width, wrapping to a new row of height px
            // once the next glyph would pass x 256.
            int w = fm.charWidth((char) (32 + i));
            if (x + w > 256) {
                x = 0;
                y += height;
            }
            sprites[i] = new int[] {0, 0, x, y, w, height};
            x += w;
        }
        // The sheet height is y + height, so it covers the last row whatever its fill.
        BufferedImage img = new BufferedImage(256, y + height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(img, rgb);
        g.setFont(f);
        for (int i = 0; i < 95; i++) {
            int[] s = sprites[i];
            String c = String.valueOf((char) (32 + i));
            // The clip keeps the 1 px outline copies from spilling into the neighbouring glyphs.
            g.setClip(s[2], s[3], s[4], s[5]);
            // a dark outline keeps the letters readable on light backgrounds too
            g.setColor(Color.BLACK);
            for (int d = 0; d < 4; d++) {
                // The four passes shift the glyph by one pixel: d 0 and 1 go left and right (x -
                // 1, x + 1), and d 2 and 3 go up and down (y - 1, y + 1).
                g.drawString(c, s[2] + (d < 2 ? d * 2 - 1 : 0), s[3] + ascent + (d < 2 ? 0 : d * 2 - 5));
            }
            g.setColor(new Color(rgb));
            g.drawString(c, s[2], s[3] + ascent);
        }
        image(sheet, img);
        table(id, sheet, sprites);
    }

    /**
     * A sprite table: char sheet id & 0x3FF, a byte, short 4 + data length, char flagsLow 0 (all
     * ten fields present, two bytes each), char sprite count, then ten columns of count shorts:
     * offsetX, offsetY, srcX, srcY, width, height, originX, originY, frameIndex, frameTime.
     * Each sprite gives the first six; the rest are 0.
     */
    static void table(int id, int sheet, int[][] sprites) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Only the low 10 bits of the sheet id are stored: 24578 & 0x3FF = 2 and 3073 & 0x3FF = 1.
        out.writeChar(sheet & 0x3FF);
        out.writeByte(0);
        // The length counts the flags and count chars (4 bytes) plus 10 fields of 2 bytes per
        // sprite, so 4 frames give 84.
        out.writeShort(4 + 20 * sprites.length);
        out.writeChar(0);
        out.writeChar(sprites.length);
        for (int field = 0; field < 10; field++) {
            for (int[] s : sprites) {
                // The data is written column by column: every sprite's offsetX, then every
                // offsetY, and so on. Fields past an entry's length are written as 0.
                out.writeShort(field < s.length ? s[field] : 0);
            }
        }
        write(id, bytes.toByteArray());
    }

    /** 16-bit PCM mono WAV, 8 kHz, a sine tone with a linear fade out. */
    static void tone(int id, int hz, int ms) throws IOException {
        // The sample count is 8 per millisecond: 150 ms gives 1200 samples and a 2400 byte data
        // chunk.
        int n = 8000 * ms / 1000;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        // WAV fields are little-endian but DataOutputStream writes big-endian, so every int and
        // short is byte-swapped. The RIFF size is the 36 header bytes that follow plus the data.
        out.writeInt(Integer.reverseBytes(36 + n * 2));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeShort(Short.reverseBytes((short) 1));
        out.writeInt(Integer.reverseBytes(8000));
        // The byte rate is 8000 samples × 2 bytes, with a block align of 2 and 16 bits per sample.
        out.writeInt(Integer.reverseBytes(16000));
        out.writeShort(Short.reverseBytes((short) 2));
        out.writeShort(Short.reverseBytes((short) 16));
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(n * 2));
        for (int i = 0; i < n; i++) {
            // The peak of 12000 stays inside the short range and shrinks linearly to 12000 / n on
            // the last sample. The cast to short then truncates toward zero.
            double v = StrictMath.sin(2 * StrictMath.PI * hz * i / 8000) * 12000 * (n - i) / n;
            out.writeShort(Short.reverseBytes((short) v));
        }
        write(id, bytes.toByteArray());
    }

    static void image(int id, BufferedImage img) throws IOException {
        // The file holds PNG data but gets no extension, only the bare id.
        ImageIO.write(img, "png", new File(RES + id));
    }

    static void write(int id, byte[] data) throws IOException {
        Files.write(Paths.get(RES + id), data);
    }
}

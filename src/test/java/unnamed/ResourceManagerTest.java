/*
 * Writes three small resource files into a res directory beside robolectric.properties on the test
 * classpath: a 6x4 PNG, a two-sprite table and a two-string table. It then reads them back through
 * ResourceManager. The sprite assertions show how the table stores each field for all sprites in
 * turn.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * ResourceManager reads a sprite table, its image and a string table from small /res/id files.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourceManagerTest {

	@Test
	public void readsSpritesImageAndStrings() throws IOException {
		// The res directory sits in the folder from which robolectric.properties is loaded.
		File res = new File(new File(getClass().getResource("/robolectric.properties").getPath()).getParentFile(), "res");
		res.mkdirs();

		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		write(new File(res, "31745"), png.toByteArray());

		// Offsets as signed single bytes, source and size as shorts, the last four fields absent.
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(table);
		out.writeChar(1);
		out.writeByte(0);
		out.writeShort(4 + 20);
		out.writeChar(4 | 32 | 64);
		out.writeChar(2);
		// The offsets are stored field by field across sprites: x for sprites 0 and 1 are -3 and
		// 2, then y for them are 1 and 0.
		out.write(new byte[] {-3, 2, 1, 0});
		// Same field-by-field order: srcX 0 and 3, srcY 0 and 0, width 3 and 3, height 2 and 2.
		// That is why sprite 1 reads srcX 3, width 3 and height 2.
		for (int value : new int[] {0, 3, 0, 0, 3, 3, 2, 2}) {
			out.writeShort(value);
		}
		write(new File(res, "31744"), table.toByteArray());

		ByteArrayOutputStream strings = new ByteArrayOutputStream();
		out = new DataOutputStream(strings);
		// Two strings, each a length short followed by its bytes. The second is 3 bytes, n plus
		// the two-byte UTF-8 form of é, and it reads back as two characters.
		out.writeChar(2);
		out.writeShort(4);
		out.writeBytes("PLAY");
		out.writeShort(3);
		out.write(new byte[] {'n', (byte) 0xC3, (byte) 0xA9});
		write(new File(res, "31746"), strings.toByteArray());

		Sprite[] sprites = ResourceManager.getSprites(31744);
		assertEquals(2, sprites.length);
		assertEquals(-3, sprites[0].offsetX);
		assertEquals(1, sprites[0].offsetY);
		assertEquals(2, sprites[1].offsetX);
		assertEquals(3, sprites[1].srcX);
		assertEquals(3, sprites[1].width);
		assertEquals(2, sprites[1].height);
		assertEquals(0, sprites[1].frameTime);
		assertEquals(6, sprites[1].image.getWidth());
		assertEquals(4, ResourceManager.getImage(31745).getHeight());

		StringTable text = ResourceManager.loadStringTable(31746);
		assertEquals("PLAY", text.getString(0));
		assertEquals("n\u00e9", text.getString(1));
	}

	private static void write(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
	}
}

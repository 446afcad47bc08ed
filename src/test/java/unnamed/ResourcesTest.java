/*
 * Loads every image, sprite table and data id in the three arrays and checks that each is
 * non-empty. It also checks that sprite table 3072 has 95 entries and that a PNG loads by
 * classpath name. Finally it compares two entries of string table 9216 with the same lines of
 * tools/strings.txt, which is read relative to the working directory.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Every resource the game loads is there and reads back through ResourceManager.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResourcesTest {
	private static final int[] IMAGES = {4096, 5120, 6144, 6145, 8192, 8195, 10240, 10241, 11264, 12288, 12289,
		13313, 13314, 13316, 13317, 14336, 14338, 14339, 14340, 14341, 16384, 16385, 19456, 19457, 20480,
		20481, 21504, 21505, 21506, 21507, 21508, 22528, 27648, 27649};
	private static final int[] SPRITES = {3072, 2048, 2049, 28672, 24576};
	private static final int[] DATA = {1024, 24577, 7168, 7169, 7170, 7171, 7172};

	@Test
	public void everyResourceLoads() throws Exception {
		for (int id : IMAGES) {
			Image image = ResourceManager.getImage(id);
			assertTrue("image " + id, image.getWidth() > 0 && image.getHeight() > 0);
		}
		for (int id : SPRITES) {
			Sprite[] sprites = ResourceManager.getSprites(id);
			assertTrue("sprites " + id, sprites.length > 0 && sprites[0].image.getWidth() > 0);
		}
		// TextRulesTest uses 3072 as the font and indexes it by character minus 32.
		assertEquals(95, ResourceManager.getSprites(3072).length);
		for (int id : DATA) {
			assertTrue("data " + id, ResourceManager.getBytes(id).length > 0);
		}
		assertNotNull(Image.createImage("/car_strip1.png"));

		// Line i of the text file is compared with string i, so the file must list the table's
		// strings in order, one per line.
		List<String> lines = Files.readAllLines(Paths.get("tools/strings.txt"));
		StringTable strings = ResourceManager.loadStringTable(9216);
		assertEquals(lines.get(9), strings.getString(9));
		assertEquals(lines.get(53), strings.getString(53));
	}
}

/*
 * Loads a resource's whole file into a byte array on its first request and keeps it in an
 * IntHashMap keyed by id, so every accessor goes through getBytes and shares the cached array.
 * flush replaces the map, so later calls read the files again.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads resource id from the classpath file /res/id and caches its bytes until flush.
 */
public class ResourceStoreImpl implements Resource {
	private IntHashMap cache = new IntHashMap(16);

	public String getName(int id) {
		return "/res/" + id;
	}

	/**
	 * Returns null when there is no such resource.
	 */
	public byte[] getBytes(int id) {
		byte[] data = (byte[]) cache.get(id);
		if (data == null) {
			InputStream in = ResourceStoreImpl.class.getResourceAsStream(getName(id));
			if (in == null) {
				return null;
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				FileUtils.copyStream(out, in);
				in.close();
				data = out.toByteArray();
			} catch (IOException e) {
				return null;
			}
			// Only successful reads are cached; a missing file is looked up again on every call.
			cache.put(id, data);
		}
		return data;
	}

	public int getSize(int id) {
		// getBytes returns null for a missing resource, so getSize, openStream and getByte need an
		// id that exists.
		return getBytes(id).length;
	}

	public DataInputStream openStream(int id) {
		return new DataInputStream(new ByteArrayInputStream(getBytes(id)));
	}

	/**
	 * A palette is swapped into the PNG data for the decode and swapped out again afterwards.
	 */
	public Image loadImage(int id, byte[] palette) {
		byte[] data = getBytes(id);
		// The cached array itself is changed, so both swaps must run for the cache to hold the
		// plain data again.
		ResourceManager.swapData(data, 0, palette);
		Image img = Image.createImage(data, 0, data.length);
		ResourceManager.swapData(data, 0, palette);
		return img;
	}

	public void flush() {
		cache = new IntHashMap(16);
	}

	public int getFlags(int id) {
		// Every resource reports flags 0.
		return 0;
	}

	public byte getByte(int id) {
		return getBytes(id)[0];
	}
}

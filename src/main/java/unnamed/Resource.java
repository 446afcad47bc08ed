/*
 * Lists what a numbered-resource store must offer: raw bytes and their size, a stream, a single
 * byte, a name, flags, images decoded with a palette, and flush to drop cached data.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * The resource store that ResourceManager reads numbered resources through.
 */
public interface Resource {
	int getSize(int id);

	byte[] getBytes(int id);

	DataInputStream openStream(int id);

	Image loadImage(int id, byte[] palette);

	void flush();

	String getName(int id);

	int getFlags(int id);

	byte getByte(int id);
}

/*
 * Wraps a ResourceStoreImpl in static methods that open resource streams and load images, bytes,
 * string tables and sprites by id. decodeSprites reads a sprite header and a packed table, fills
 * the shared static flags, modes and values arrays, and builds one Sprite per entry. findChunk
 * walks chunk headers up to the palette and leaves that data's position in the static dataOffset,
 * which swapData reads right after the call. Every decode overwrites these shared fields.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class ResourceManager {

  static boolean[] flags;
  
  static byte[] modes;
  
  static short[] values;
  
  private static char sliceId;
  
  private static int dataOffset;
  
  private final static Resource store = new ResourceStoreImpl();

  private ResourceManager() {
  }

  /**
   * Swaps the bytes of the palette chunk with the buffer.
   */
  public static void swapData(byte[] data, int offset, byte[] buffer) {
    // dataOffset counts from the wrapped start, so offset is added to reach the palette in data.
    // Because bytes are swapped, not copied, a second call with the same buffer restores the
    // original bytes.
    if (buffer != null) {
      DataInputStream is = wrapStream(data, offset,
              data.length - offset);
      try {
        if (ResourceManager.findChunk(is) != -1) {
          int i = 0;
          int position = dataOffset + offset;
          while (i < buffer.length) {
            byte temp = data[position];
            data[position] = buffer[i];
            buffer[i] = temp;
            position++;
            i++;
          }
        }
      } catch (Exception e) {
      }
    }
  }


  /**
   * Reads a chunk of binary data from the given input stream
   */
  private static byte[] readChunk(int id, DataInputStream is) {
    byte[] buf = null;

    try {
      // The buffer holds the palette data plus the 4 bytes after it; it is null when no palette
      // comes before the image data or reading fails.
      int length = ResourceManager.findChunk(is);
      if (length >= 0) {
        buf = new byte[length + 4];
        is.readFully(buf);
      }
    } catch (Exception err) {
    }

    return buf;
  }



  /**
   * Creates a sprite array that shares one image.
   *
   * @param id      The resource id of the image.
   * @param palette The palette to swap into the image, or null.
   *
   * @return        An array of new sprites, using the same image.
   */
  public static Sprite[] loadSprites(int id, byte[] palette) {
    return decodeSprites(id, palette,
            openStream(id), null);
  }

  /**
   * Inflates sprite data from the given offset in the buffer.
   */
  private static Sprite[] decodeSprites(int id, byte[] palette,
          DataInputStream dataIn, DataInputStream sideData) {

    Sprite[] result = null;

    try {
      // The top six bits of the id are kept, and the stream's first char is ORed into the rest.
      sliceId = (char) (id & 0xFC00);
      sliceId |= dataIn.readChar();

      dataIn.readByte();

      int length = dataIn.readShort();

      // length counts the two chars read next, so the packed table is length - 4 bytes.
      byte[] packed = new byte[length - 4];
      int flagsLow = dataIn.readChar();
      int countAndFlags = dataIn.readChar();
      dataIn.readFully(packed);
      if (flags == null) {
        touch();
        flags = new boolean[20];
        modes = new byte[10];
        values = new short[10];
      }
      int flagsHigh = 0x8000;
      for (int l = 0; l < 4; l++) {
        flags[l + 16] = (countAndFlags & flagsHigh) != 0;
        flagsHigh >>= 1;
      }
      // The high four bits of countAndFlags become flags 16 to 19, and the low twelve bits give
      // the sprite count, at most 4095.
      int numSprites = (countAndFlags & 0x0FFF);

      for (int l = 0; l < 16; l++) {
        // Flags 0 to 15 are true where the matching bit is clear.
        flags[l] = ((flagsLow >> l) & 1) == 0;
      }
      int m = 0;
      int sizeFlag = 5;
      // Builds the ten field modes: group 0 has two fields, and groups 1 and 2 have four each. In
      // an enabled group each field is 1 (one byte) or 2 (two bytes), taken from the next flag
      // from 5 on. A disabled group gives 0 and uses no flag.
      for (int l = 0; l < 3; l++) {
        for (int field = 0; field < (l == 0 ? 2 : 4); field++) {
          modes[m++] =
                  (byte) ((flags[l] ? (flags[sizeFlag++] ? 2 : 1) : 0));
        }
      }
      touch();

      int stride;
      result = new Sprite[numSprites];
      for (m = 0; m < numSprites; m++) {
        result[m] = new Sprite();
      }
      Sprite.applyImage(result, sliceId, palette, sideData);
      for (m = 0; m < numSprites; m++) {
        int offset = 0;
        for (int field = 0; field < values.length; field++) {
          int value = 0;
          stride = modes[field] - 1;
          if (stride >= 0) {
            // The table is stored field by field, one entry per sprite, so each present field adds
            // count << stride to offset. With 3 sprites, a byte field and then a two-byte field,
            // sprite 1 reads packed[1] and packed[5..6].
            int nextOffset = offset + (m << stride);
            if (stride == 0) {
              value = packed[nextOffset];
              // Single-byte values of fields 0, 1, 6 and 7 stay signed; the others become 0 to
              // 255.
              if (field > 1 && field != 6 && field != 7) {
                value &= 255;
              }
            } else {
              // The two bytes form a big-endian unsigned value, which the short cast makes
              // negative from 32768 up.
              value = ((packed[nextOffset] & 255) << 8) | (packed[nextOffset + 1] & 255);
            }
            offset = nextOffset + ((numSprites - m) << stride);
          }
          values[field] = (short) value;
        }
        result[m].load(values);
      }
    } catch (Exception err) {
      result = null;
    }
    return result;
  }

  public static Sprite[] getSprites(int id) {
    return loadSprites(id, null);
  }

  public static byte[] loadBytes(int id) {
    return readChunk(id, openStream(id));
  }
  
  public static int getFlags(int id) {
    return store.getFlags(id);
  }

  public static DataInputStream openStream(int id) {
    DataInputStream dataIn = store.openStream(id);
    if (dataIn.markSupported()) {
      dataIn.mark(0);
    }
    return dataIn;
  }
  
  public static byte getByte(int id) {
    return store.getByte(id);
  }
  
  static String getName(int id) {
    return store.getName(id);
  }
  
  public static StringTable loadStringTable(int id) {
    DataInputStream dataIn = openStream(id);
    int size = getSize(id);
    return new StringTable(dataIn, size);
  }


  /**
   * Skips an 8-byte header, then reads each chunk's length and id, skipping other chunks' data and
   * 4 trailing bytes. It returns the palette's data length, or -1 if the image data chunk comes
   * first. For example, a 13-byte first chunk leaves dataOffset at 16 + 17 = 33, and a palette
   * after it sets 41, its first data byte.
   */
  private static int findChunk(DataInputStream is) throws IOException {
    is.skipBytes(8);
    dataOffset = 8;
    int length = -1;
    while (true) {
      length = is.readInt();
      final int  id = is.readInt();

      dataOffset += 8;
      // PLTE chunk
      if (1347179589 == id) {
        return length;
      // IDAT chunk
      } else if (1229278788 == id) {
        break;
      } else {
        is.skipBytes(length + 4);
        dataOffset += length + 4;
      }
    }
    return -1;
  }

  /**
   * Creates an image object from the given resource id.
   */
  public static Image loadImage(int id, byte[] palette) {
    return store.loadImage(id, palette);
  }
  
  public static void flushCache() {
    store.flush();
  }

  public static void touch() {
  }

  /**
   * Creates an image from in-memory binary data.
   *
   * @param data    The binary data
   * @param offset  Offset in the data array
   * @param length  max. number of bytes to use
   */
  public static Image createImageFromBytes(byte[] data, int offset, int length) {
    touch();
    Image img = Image.createImage(data, offset, length);
    touch();
    return img;
  }
  
  public static DataInputStream wrapStream(byte[] data, int offset, int length) {
    return new DataInputStream(new ByteArrayInputStream(data, offset, length));
  }

 

  public static byte[] getBytes(int id) {
    return store.getBytes(id);
  }
  
  public static Image getImage(int id) {
    return loadImage(id, null);
  }
  
  public static int getSize(int id) {
    return store.getSize(id);
  }
  

}

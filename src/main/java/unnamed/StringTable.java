package unnamed;

import java.io.DataInputStream;

public class StringTable {
    private static StringBuffer sharedBuffer;
    private String[] strings;
    private int count;
    private char[] charOffsets;
    private byte[] data;
    private int[] intOffsets;

    public StringTable(DataInputStream stream, int size) {
        try {
            this.count = stream.readChar() + 1;
            if (size <= Character.MAX_VALUE) {
                this.charOffsets = new char[this.count];
            } else {
                this.intOffsets = new int[this.count];
            }

            this.data = new byte[size - (this.count << 1)];
            --this.count;
            int offset = 0;

            for (int index = 0; index < this.count; ++index) {
                if (this.charOffsets != null) {
                    this.charOffsets[index] = (char)offset;
                } else {
                    this.intOffsets[index] = offset;
                }

                short length = stream.readShort();
                if (length > 0) {
                    stream.readFully(this.data, offset, length);
                }

                offset += length;
            }

            if (this.charOffsets != null) {
                this.charOffsets[this.count] = (char)offset;
            } else {
                this.intOffsets[this.count] = offset;
            }
        } catch (Exception e) {
        }

    }

    private int offsetAt(int index) {
        return this.charOffsets != null ? this.charOffsets[index] : this.intOffsets[index];
    }

    private int lengthAt(int index) {
        if (this.charOffsets != null) {
            int length = this.charOffsets[index + 1] - this.charOffsets[index];
            if (this.charOffsets[0] != 0) {
                length -= 2;
            }

            return length;
        } else {
            int length = this.intOffsets[index + 1] - this.intOffsets[index];
            if (this.intOffsets[0] != 0) {
                length -= 2;
            }

            return length;
        }
    }

    // decodes UTF-8 style bytes, inserting the characters into the buffer at the given position
    public static void decodeInto(byte[] bytes, int offset, int length, StringBuffer buffer, int position) {
        int index;
        for (index = 0; index < length; ++index) {
            int value = bytes[offset + index] & 255;
            if (value > 127) {
                break;
            }

            buffer.insert(position, (char)value);
            ++position;
        }

        while (index < length) {
            char decoded;
            int value = bytes[offset + index] & 255;
            ++index;
            switch (value >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    decoded = (char)value;
                    break;
                case 12:
                case 13: {
                    byte second = bytes[offset + index];
                    ++index;
                    decoded = (char)((value & 31) << 6 | second & 63);
                    break;
                }
                case 14: {
                    byte second = bytes[offset + index];
                    ++index;
                    byte third = bytes[offset + index];
                    ++index;
                    decoded = (char)((value & 15) << 12 | (second & 63) << 6 | (third & 63) << 0);
                    break;
                }
                default:
                    decoded = '\u0000';
            }

            buffer.insert(position, decoded);
            ++position;
        }

    }

    public String getString(int index) {
        if (this.strings != null) {
            return this.strings[index];
        } else {
            int length = this.lengthAt(index);
            StringBuffer buffer;
            if (length <= 128) {
                if (sharedBuffer == null) {
                    sharedBuffer = new StringBuffer();
                }

                buffer = sharedBuffer;
            } else {
                buffer = new StringBuffer(length);
            }

            return this.getStringTo(index, buffer).toString();
        }
    }

    public StringBuffer getStringTo(int index, StringBuffer buffer) {
        buffer.setLength(0);
        return this.appendString(index, buffer, 0);
    }

    public StringBuffer appendString(int index, StringBuffer buffer, int position) {
        if (this.strings != null) {
            return buffer.insert(position, this.strings[index]);
        } else {
            int offset = this.offsetAt(index);
            int length = this.lengthAt(index);

            try {
                decodeInto(this.data, offset, length, buffer, position);
            } catch (Exception e) {
            }

            return buffer;
        }
    }
}

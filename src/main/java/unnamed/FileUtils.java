/*
 * Provides static helpers for byte streams and file names. copyStream moves bytes in 8 KB blocks,
 * and saveToFile uses it to write an input stream to a file. The name helpers keep letters, digits
 * and the characters space . - _ + ' ~, and getExtension takes the text after the last dot.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies until read returns -1 and returns the byte count; neither stream is closed.
     */
    public static int copyStream(OutputStream os, InputStream is)
            throws IOException {
        int totalBytes = 0;
        int readCount = 0;
        byte[] buf = new byte[8192];
        while ((readCount = is.read(buf)) != -1) {
            os.write(buf, 0, readCount);
            totalBytes += readCount;
        }
        return totalBytes;
    }

    /**
     * A name that is already safe comes back unchanged. Otherwise each unsafe character becomes
     * the replacement, and any resulting '*' is dropped: "a/b" gives "a_b" with '_' but "ab" with
     * '*'.
     */
    public static String replaceInvalidChars(String filename, char replacement) {
        String result;
        if (isSafeString(filename)) {
            result = filename;

        } else {
            StringBuilder newFilename = new StringBuilder();
            char[] oldChars = filename.toCharArray();
            for (char oldChar : oldChars) {
                char newChar = isSafeChar(oldChar) ? oldChar : replacement;
                if (newChar != '*') {
                    newFilename.append(newChar);
                }
            }
            result = newFilename.toString();
        }
        return result;
    }

    public static void saveToFile(InputStream input, File saveTo)
            throws IOException {
        // A ByteArrayInputStream is read directly and other streams get a buffer; only the output
        // stream is closed.
        InputStream in = !(input instanceof ByteArrayInputStream)
                ? new BufferedInputStream(input) : input;
        FileOutputStream out = new FileOutputStream(saveTo);
        try {
            copyStream(out, in);
        } finally {
            out.close();
        }
    }

    private static boolean isSafeChar(char c) {
        boolean result = true;
        if (!Character.isLetterOrDigit(c)) {
            switch (c) {
                case ' ':
                case '.':
                case '-':
                case '_':
                case '+':
                case '\'':
                case '~':
                    break;
                default:
                    result = false;
                    break;
            }
        }
        return result;
    }

    public static String getExtension(String path) {
        String extension = "";

        if (path != null) {
            int dot = path.lastIndexOf('.');
            // dot > 0 skips names whose only dot comes first, and the upper bound skips a trailing
            // dot: ".profile" and "file." give "", while "a.tar.gz" gives "gz".
            if ((dot > 0) && (dot < path.length() - 1)) {
                extension = path.substring(dot + 1);
            }
        }

        return extension;
    }

    public static String sanitize(String inStr) {
        return replaceInvalidChars(inStr, '*');
    }

    /**
     * An empty string counts as safe; a null string throws NullPointerException at length().
     */
    public static boolean isSafeString(String s) {
        int size = s.length();
        for (int i = 0; i < size; ++i) {
            if (!isSafeChar(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}

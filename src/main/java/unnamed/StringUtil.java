/*
 * Offers a single in-place search and replace over a StringBuffer.
 */
package unnamed;

/**
 * String helpers.
 */
public class StringUtil {
    /** Replaces every occurrence of from with to, in place. */
    public static void replace(StringBuffer buf, String from, String to) {
        int i = buf.indexOf(from);
        while (i >= 0) {
            buf.replace(i, i + from.length(), to);
            // The search resumes after the inserted text, so a to that contains from is not
            // replaced again: "a" to "aa" in "a" gives "aa".
            i = buf.indexOf(from, i + to.length());
        }
    }
}

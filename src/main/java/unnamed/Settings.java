/*
 * A single static field that any code may read and set; it starts empty.
 */
package unnamed;

/**
 * The score server's last answer: "YES", its refusal, or "Connection Error.".
 */
public class Settings {
	public static String response = "";
}

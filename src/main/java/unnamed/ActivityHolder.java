/*
 * Stores one activity in a static field; setActivity must run before any caller of getActivity,
 * which returns null until then.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

/**
 * Keeps the running activity so that the game's classes can reach the Android context.
 */
public class ActivityHolder {
	private static AndroidBridgeActivity activity;

	public static AndroidBridgeActivity getActivity() {
		return activity;
	}

	public static void setActivity(AndroidBridgeActivity current) {
		activity = current;
	}
}

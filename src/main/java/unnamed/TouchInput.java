/*
 * ScreenBase.onTouchEvent feeds the queue from the UI thread. The game calls hasEvent, which moves
 * the oldest event into current, and then reads its type, position and pointer until the next
 * hasEvent. Each event is an int array of type, x, y and pointer.
 */
package unnamed;

import java.util.Vector;

/**
 * The queue of touch events. Type 1 is a press, 2 a drag and 3 a release. hasEvent takes the
 * next event from the queue; the getters read that event.
 */
public class TouchInput {
	private static final Vector queue = new Vector();
	private static boolean enabled;
	private static boolean dragEnabled;
	private static int[] current = new int[4];

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static void setDragEnabled(boolean on) {
		dragEnabled = on;
	}

	/**
	 * Queues an event while touch is enabled; drags only while drags are enabled too.
	 */
	public static void add(int type, int x, int y, int pointer) {
		// While disabled, events are dropped rather than held; a drag needs both flags on.
		if (enabled && (type != 2 || dragEnabled)) {
			queue.addElement(new int[] {type, x, y, pointer});
		}
	}

	public static void clear() {
		queue.removeAllElements();
	}

	public static synchronized boolean hasEvent() {
		if (queue.isEmpty()) {
			return false;
		}
		// Before the first successful hasEvent, the getters read zeros from the initial array.
		current = (int[]) queue.elementAt(0);
		queue.removeElementAt(0);
		return true;
	}

	public static int getEventType() {
		return current[0];
	}

	public static int getX() {
		return current[1];
	}

	public static int getY() {
		return current[2];
	}

	public static byte getPointer() {
		// The pointer id is narrowed to a byte.
		return (byte) current[3];
	}
}

/*
 * Runs the game on Android as a focusable view: once it is laid out with a nonzero size, it starts
 * one thread that calls onEvent(0), then each frame calls update and paint into an off-screen
 * Image and copies that image into a Bitmap for onDraw to show. Frames hold this object's lock, so
 * code that synchronizes on the screen runs between frames. The shown Bitmap has its own lock so
 * the UI thread can draw while the next frame is built. Keys are latched by processInput and typed
 * characters queue for pollKey. Static load and save buffers, each with a cursor, read and write
 * big-endian ints, longs and modified UTF-8 strings for records kept as files.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * The game canvas, an Android view. Once it has a size it runs one game thread: onEvent(0), then
 * each frame update() and paint(g) on an off-screen image, which is then shown. A frame runs
 * holding this object's lock. Touches go to TouchInput; the BACK key is game key 15 and DEL key 4;
 * typed characters wait for pollKey.
 */
public class ScreenBase extends View implements Runnable {
	/** The pause between two frames, in milliseconds. */
	private static final int FRAME_GAP = 20;

	/**
	 * Bytes that readInt, readLong and readUTF consume from loadOffset on; each read moves the
	 * offset past the bytes it took.
	 */
	public static byte[] loadBuffer;
	public static int loadOffset;
	/**
	 * The array that writeInt, writeLong and writeUTF fill from saveOffset on; the writes index
	 * straight into it, so it must be large enough for everything written.
	 */
	public static byte[] saveBuffer;
	public static int saveOffset;

	private Thread thread;
	/**
	 * Volatile so the game thread's loop sees stop() clear it without taking the lock.
	 */
	private volatile boolean running;
	private Image buffer;
	private Graphics graphics;
	private Bitmap shown;
	private Canvas shownCanvas;
	/**
	 * Guards shown and shownCanvas between the game thread, which copies each frame in, and the UI
	 * thread's onDraw.
	 */
	private final Object shownLock = new Object();
	/**
	 * Indexed by game key code: onKeyDown sets entries on the UI thread and processInput moves
	 * them to keysDown, both holding the typed lock.
	 */
	private final boolean[] keysPressed = new boolean[32];
	private final boolean[] keysDown = new boolean[32];
	/**
	 * Unicode characters from onKeyDown, oldest first; this Vector is also the lock for both key
	 * arrays.
	 */
	private final Vector typed = new Vector();

	public ScreenBase(DisplayHost owner) {
		super(ActivityHolder.getActivity());
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public void onEvent(int code) {
	}

	public void update() {
	}

	public void paint(Graphics g) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The thread starts only the first time the view gets a real size; later size changes are
		// handled by run recreating the buffer.
		if (thread == null && w > 0 && h > 0) {
			running = true;
			thread = new Thread(this, "game");
			thread.start();
		}
	}

	public void run() {
		// The start event runs under the same lock as frames, so code synchronizing on the screen
		// never sees it half done.
		synchronized (this) {
			onEvent(0);
		}
		while (running) {
			synchronized (this) {
				// The off-screen image is rebuilt whenever its size differs from the view's, and
				// the Graphics is taken from the new image.
				if (buffer == null || buffer.getWidth() != getWidth() || buffer.getHeight() != getHeight()) {
					buffer = Image.createImage(getWidth(), getHeight());
					graphics = buffer.getGraphics();
				}
				update();
				// The clip is reset to the whole view before paint, so a clip left by the last
				// frame cannot hide this frame's drawing.
				graphics.setClip(0, 0, getWidth(), getHeight());
				paint(graphics);
				refreshDisplay();
			}
			// The sleep happens outside the lock so the UI thread and other code can take the
			// screen's lock between frames.
			try {
				Thread.sleep(FRAME_GAP);
			} catch (InterruptedException e) {
				// An interrupt, as stop sends, ends the thread at once.
				return;
			}
		}
	}

	/**
	 * Ends the game thread, and waits for it unless called from it.
	 */
	public void stop() {
		running = false;
		// A join from the game thread itself would wait on itself, so it is skipped then;
		// otherwise it gives up after 5 seconds.
		if (thread != null && thread != Thread.currentThread()) {
			thread.interrupt();
			try {
				thread.join(5000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * Shows the off-screen image now.
	 */
	public void refreshDisplay() {
		synchronized (shownLock) {
			// buffer must already exist; run creates it before the first call.
			if (shown == null || shown.getWidth() != buffer.getWidth() || shown.getHeight() != buffer.getHeight()) {
				shown = Bitmap.createBitmap(buffer.getWidth(), buffer.getHeight(), Bitmap.Config.ARGB_8888);
				shownCanvas = new Canvas(shown);
			}
			// Copying the frame lets paint draw the next frame into buffer while onDraw still
			// shows this one.
			shownCanvas.drawBitmap(buffer.bitmap, 0, 0, null);
		}
		// postInvalidate may be called from the game thread; it schedules onDraw on the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (shownLock) {
			// Nothing is drawn until the first frame has been copied.
			if (shown != null) {
				canvas.drawBitmap(shown, 0, 0, null);
			}
		}
	}

	public int getDisplayWidth() {
		return getWidth();
	}

	public int getDisplayHeight() {
		return getHeight();
	}

	/**
	 * The view always fills the activity, so there is no other mode to set.
	 */
	public void setMode(int mode) {
	}

	public void refresh() {
		postInvalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int type;
		// Only down, move and up become types 1, 2 and 3; other actions, such as a cancel or a
		// second pointer going down, are consumed without an event.
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				type = 1;
				break;
			case MotionEvent.ACTION_MOVE:
				type = 2;
				break;
			case MotionEvent.ACTION_UP:
				type = 3;
				break;
			default:
				return true;
		}
		// Coordinates are truncated to ints, and the pointer id is always that of index 0.
		TouchInput.add(type, (int) event.getX(), (int) event.getY(), event.getPointerId(0));
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// BACK and DEL become game keys 15 and 4; any other key with a printable character is
		// queued for pollKey; the rest get View's default handling.
		synchronized (typed) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				keysPressed[15] = true;
			} else if (keyCode == KeyEvent.KEYCODE_DEL) {
				keysPressed[4] = true;
			} else if (event.getUnicodeChar() > 0) {
				typed.addElement(Integer.valueOf(event.getUnicodeChar()));
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The release of BACK is consumed too, so it never reaches the activity's default back
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyUp(keyCode, event);
	}

	/**
	 * Latches the keys pressed since the last call; isKeyDown reads them until the next call.
	 */
	public void processInput() {
		synchronized (typed) {
			// A key pressed at any time since the last call reads as down until the next call,
			// even if it was pressed and released between frames.
			for (int i = 0; i < keysDown.length; i++) {
				keysDown[i] = keysPressed[i];
				keysPressed[i] = false;
			}
		}
	}

	public boolean isKeyDown(byte key) {
		// key must be 0 to 31, the length of the arrays.
		return keysDown[key];
	}

	/**
	 * The next typed character, or 0 when there is none.
	 */
	public int pollKey() {
		synchronized (typed) {
			if (typed.isEmpty()) {
				return 0;
			}
			int key = ((Integer) typed.elementAt(0)).intValue();
			typed.removeElementAt(0);
			return key;
		}
	}

	public void resetInput() {
		synchronized (typed) {
			for (int i = 0; i < keysDown.length; i++) {
				keysDown[i] = false;
				keysPressed[i] = false;
			}
			typed.removeAllElements();
		}
		// TouchInput is static, so this also drops every touch already queued.
		TouchInput.clear();
	}

	private File recordFile(int id) {
		// Each id gets its own file in the app's files directory, e.g. id 3 is "record3".
		return new File(getContext().getFilesDir(), "record" + id);
	}

	/**
	 * The bytes of record id, or null when it was never written.
	 */
	public byte[] readRecord(int id) {
		File file = recordFile(id);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			FileUtils.copyStream(out, in);
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			// A read error is reported the same way as a missing record.
			return null;
		}
	}

	public void writeRecord(int id, byte[] data) {
		try {
			// Any earlier content is overwritten; an IOException is swallowed, so the call returns
			// normally either way.
			FileOutputStream out = new FileOutputStream(recordFile(id));
			out.write(data);
			out.close();
		} catch (IOException e) {
		}
	}

	public static int readInt() {
		int value = 0;
		for (int i = 0; i < 4; i++) {
			// Big-endian: bytes 0x01 0x02 0x03 0x04 give 0x01020304; the & 255 stops a negative
			// byte's sign from filling the higher bits.
			value = value << 8 | loadBuffer[loadOffset++] & 255;
		}
		return value;
	}

	public static long readLong() {
		// The high int is read first; the mask keeps the low int's sign bit out of the upper 32
		// bits.
		return (long) readInt() << 32 | readInt() & 0xffffffffL;
	}

	/**
	 * Reads a string written by writeUTF: a two-byte length, then modified UTF-8.
	 */
	public static String readUTF() {
		try {
			// Only the unread tail is wrapped, so the stream starts at loadOffset.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(loadBuffer, loadOffset, loadBuffer.length - loadOffset));
			String text = in.readUTF();
			// The bytes still available show how many readUTF took: with 10 bytes and offset 2, a
			// string of 2 length bytes plus 1 character leaves 5 available, so the offset becomes
			// 5.
			loadOffset = loadBuffer.length - in.available();
			return text;
		} catch (IOException e) {
			// Running past the end, which DataInputStream reports as an IOException, becomes an
			// unchecked exception.
			throw new IllegalStateException(e);
		}
	}

	public static void writeInt(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) {
			// Most significant byte first, matching readInt.
			saveBuffer[saveOffset++] = (byte) (value >> shift);
		}
	}

	public static void writeLong(long value) {
		// High half then low half, matching readLong.
		writeInt((int) (value >> 32));
		writeInt((int) value);
	}

	public static void writeUTF(String text) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// DataOutputStream prefixes the two-byte length that readUTF expects.
			new DataOutputStream(out).writeUTF(text);
			byte[] data = out.toByteArray();
			System.arraycopy(data, 0, saveBuffer, saveOffset, data.length);
			saveOffset += data.length;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void fillRoundRect(Graphics g, int x, int y, int w, int h, int arcWidth, int arcHeight) {
		g.fillRoundRect(x, y, w, h, arcWidth, arcHeight);
	}

	public static void drawCaret(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}
}

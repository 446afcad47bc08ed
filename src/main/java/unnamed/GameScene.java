/*
 * Base scene whose hook methods are all empty, for subclasses to override. Each scene gets its own
 * default Options in settings. changeScene forwards to the shared static sceneManager when one is
 * set.
 */
package unnamed;

public class GameScene {
	static SceneManager sceneManager;
	int pendingState = 0;
	int lastState = -1;
	boolean active = true;
	public static Object sharedData;

	protected Object getSharedData() {
		return sharedData;
	}

	public GameScene() {
		settings = new Options();
	}
	
	protected void onInit() {
	}
	
	protected void onFocus(boolean gained) {
	}
	
	protected void onKeyPressed(int keyCode) {
	}
	
	public void changeScene(int id, boolean pushToStack) {
		if (sceneManager != null)
			sceneManager.changeScene(id, pushToStack);
		// This runs even when sceneManager is null, so sceneId can change without a switch; the
		// byte cast wraps ids above 127 to negative values.
		GameConstants.sceneId = (byte) id;
	}

	protected void onRender(Graphics graphics) {
	}

	public void destroy() {
	}

	protected void onKeyReleased(int keyCode) {
	}

	protected void onStateChanged(boolean isChanged) {
	}

	protected Options settings;

	protected void onPaintBegin(Graphics g) {
	};

	int pendingCount = 0;

}

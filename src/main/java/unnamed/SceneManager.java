/*
 * Owns a fixed array of scenes and the index of the current one, and passes render, key and
 * suspend or resume calls on to that scene; nothing happens while no scene is current (-1). setup
 * must run first, since it sizes the array and gives GameScene its manager and shared object.
 * showScene and changeScene only record a pending index.
 */
package unnamed;

/**
 * Holds the game's scenes and runs the current one. A switch asked for during a frame takes place
 * at the start of the next render, so the scene that asked keeps working until then.
 */
public class SceneManager {
	private GameScene[] scenes;
	private int current = -1;
	private int pending = -1;

	public void setup(int count, Object shared) {
		scenes = new GameScene[count];
		GameScene.sceneManager = this;
		GameScene.sharedData = shared;
	}

	/**
	 * Options, when given, are copied into the scene's own settings.
	 */
	public void addScene(int index, GameScene scene, Options options) {
		if (options != null) {
			scene.settings.copyFrom(options);
		}
		scenes[index] = scene;
		// onInit runs after the scene is stored and its options are copied.
		scene.onInit();
	}

	public void showScene(int index, boolean pushToStack) {
		changeScene(index, pushToStack);
	}

	public void changeScene(int index, boolean pushToStack) {
		pending = index;
	}

	public int getCurrentIndex() {
		return current;
	}

	/**
	 * Performs a pending switch, then draws the current scene and waits its frame delay when its
	 * settings ask for a fixed rate.
	 */
	public void render(Graphics g) {
		if (pending != -1) {
			int next = pending;
			// Cleared before the callbacks run, so a switch that they ask for waits for the
			// following render.
			pending = -1;
			if (current != -1) {
				// The old scene is told it is leaving before the new one is entered and focused.
				scenes[current].onStateChanged(false);
			}
			current = next;
			scenes[current].onStateChanged(true);
			scenes[current].onFocus(false);
		}
		if (current != -1) {
			GameScene scene = scenes[current];
			scene.onPaintBegin(g);
			scene.onRender(g);
			if (scene.settings.limitFrameRate) {
				try {
					// The sleep runs on the rendering thread, so each frame takes its drawing time
					// plus frameDelay, e.g. 40 ms more.
					Thread.sleep(scene.settings.frameDelay);
				} catch (InterruptedException e) {
					// Restores the interrupt flag so that code further up can still see it.
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	public void keyPressed(int keyCode) {
		if (current != -1) {
			scenes[current].onKeyPressed(keyCode);
		}
	}

	public void keyReleased(int keyCode) {
		if (current != -1) {
			scenes[current].onKeyReleased(keyCode);
		}
	}

	public void suspend() {
		if (current != -1) {
			// suspend and resume reuse onFocus with paused true or false, so a resumed scene runs
			// the same code as one that has just been entered.
			scenes[current].onFocus(true);
		}
	}

	public void resume() {
		if (current != -1) {
			scenes[current].onFocus(false);
		}
	}
}

/*
 * Checks SceneManager without Robolectric, using Recorder scenes that log every callback into one
 * shared list whose final order is asserted. showScene takes effect only at the next render, and
 * keys go only to the scene shown. A scene change asked for inside a key handler also waits for
 * the next render. suspend and resume send focus true and then false.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * SceneManager: a switch waits for the next render, and keys reach the scene shown.
 */
public class SceneManagerTest {
	private final List<String> log = new ArrayList<>();

	private class Recorder extends GameScene {
		private final String name;

		Recorder(String name) {
			this.name = name;
		}

		@Override
		protected void onKeyPressed(int keyCode) {
			log.add(name + " key " + keyCode);
			if (keyCode == 1) {
				// Key 1 asks for scene 1. The switch waits for a render, so key 2 still reaches
				// scene a.
				changeScene(1, true);
			}
		}

		@Override
		protected void onStateChanged(boolean entering) {
			log.add(name + " state " + entering);
		}

		@Override
		protected void onFocus(boolean paused) {
			log.add(name + " focus " + paused);
		}

		@Override
		protected void onPaintBegin(Graphics g) {
			log.add(name + " paint");
		}
	}

	@Test
	public void switchWaitsForTheNextRender() {
		SceneManager manager = new SceneManager();
		Object shared = new Object();
		// Two scene slots share one object, which each scene gets back from getSharedData.
		manager.setup(2, shared);
		Options slow = new Options();
		slow.frameDelay = 7;
		Recorder first = new Recorder("a");
		manager.addScene(0, first, slow);
		manager.addScene(1, new Recorder("b"), null);
		// The options passed to addScene become the scene's settings.
		assertEquals(7, first.settings.frameDelay);
		assertEquals(shared, first.getSharedData());

		manager.showScene(0, true);
		manager.keyPressed(5);
		// Before the first render no scene is current, so key 5 is dropped and never logged.
		assertEquals(-1, manager.getCurrentIndex());
		manager.render(null);
		manager.keyPressed(1);
		manager.keyPressed(2);
		assertEquals(0, manager.getCurrentIndex());
		// The static sceneId already names scene 1 while the current index is still 0.
		assertEquals(1, GameConstants.sceneId);
		manager.render(null);
		manager.suspend();
		manager.resume();
		assertEquals(1, manager.getCurrentIndex());
		assertEquals(Arrays.asList("a state true", "a focus false", "a paint", "a key 1", "a key 2",
				"a state false", "b state true", "b focus false", "b paint", "b focus true", "b focus false"), log);
	}
}

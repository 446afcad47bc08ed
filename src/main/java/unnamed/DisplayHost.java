/*
 * Gives the Android build the MIDlet hooks. Subclasses implement the lifecycle methods,
 * getAppProperty reads keys from a properties file loaded once, and setCurrent and notifyDestroyed
 * act on the activity held by ActivityHolder.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The MIDlet base. The host activity calls startApp, pauseApp and destroyApp; the app's properties
 * come from /midlet.properties.
 */
public abstract class DisplayHost {
	private Properties properties;

	public abstract void startApp();

	public abstract void pauseApp();

	public abstract void destroyApp(boolean unconditional);

	public String getAppProperty(String key) {
		// Loaded on first use only; a read error is swallowed, and keys that were not loaded then
		// return null.
		if (properties == null) {
			properties = new Properties();
			try {
				InputStream in = DisplayHost.class.getResourceAsStream("/midlet.properties");
				properties.load(in);
				in.close();
			} catch (IOException e) {
			}
		}
		return properties.getProperty(key);
	}

	public void setCurrent(ScreenBase screen) {
		ActivityHolder.getActivity().setContentView(screen);
		// Focus is requested so that the new screen receives key events.
		screen.requestFocus();
	}

	/**
	 * Finishes the activity.
	 */
	public void notifyDestroyed() {
		ActivityHolder.getActivity().finish();
	}
}

/*
 * Builds MediaClip objects on Android from streams or URLs. init must run first: it sets the media
 * cache directory inside the activity's cache directory and empties it. createFromStream saves
 * each stream to a numbered temp file there, while open maps file, http and rtsp URLs to a path
 * and any other URL to a raw resource id. The mediaCount counter numbers the clips on both paths.
 */
package unnamed;

import com.javaground.android.AndroidBridgeActivity;

import java.io.File;
import java.io.InputStream;

public class MediaManager {
	private static int mediaCount = 0;

	private static File cacheDir;

	private static String[] supportedMimeTypes = {
			"audio/x-ms-wma", "audio/amr", "audio/midi", "audio/x-wav",
			"audio/sp-midi", "audio/mpeg" };

	private static String[] supportedSchemes = { "apk", "file" };

	public static MediaClip createFromStream(InputStream stream, String fileExtension) {

		// cacheDir is set only by init, so init must run before this.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// The index is consumed even when the save fails, so file names are not reused until init
		// resets the counter and empties the directory.
		int idx = mediaCount++;
		File file = new File(cacheDir, "media" + idx + ".tmp");
		// A failed save gives no clip, so the sound stays undefined.
		try {
			FileUtils.saveToFile(stream, file);
		} catch (Exception ex) {
			return null;
		}
		return new AndroidMediaClip(file.
				getPath(), fileExtension, idx, true);

	}

	public static void clearCache() {
		MediaManager.clearCacheDir();
	}

	/**
	 * Deletes the directory's direct entries and then the directory itself; it does nothing when
	 * dir is not a directory or does not exist.
	 */
	private static void deleteRecursive(File dir) {
		if (dir.isDirectory()) {
			File[] childDirs = dir.listFiles();
			for (File childDir : childDirs) {
				childDir.delete();
			}
			dir.delete();
		}
	}

	private static void clearCacheDir() {
		MediaManager.deleteRecursive(cacheDir);
	}

	public static void init(String midletName, String cacheName) {
		mediaCount = 0;
		AndroidBridgeActivity ctx = ActivityHolder.getActivity();
		
		
		String cacheSubpath = "/"
				+ FileUtils.sanitize(cacheName) + "/media";
	
		String path = ctx.getCacheDir()
				+ cacheSubpath;
		
		MediaManager.cacheDir = new File(path);
		MediaManager.clearCacheDir();
	}

	public static MediaClip open(String url) {

		// Get scheme
		String scheme = url.substring(0, Math.min(7, url.length())).toLowerCase();

		// Get extension
		String extension = FileUtils.getExtension(url);

		String fileUrl = null;
		AndroidMediaClip player = null;
		if (scheme.startsWith("file://")) {
			fileUrl = url.substring("file://".length());
		} else if (scheme.startsWith("http://")) {
			fileUrl = url;
		} else if (scheme.startsWith("rtsp://")) {
			fileUrl = url;
		} else {
			String resPathname;
			if (scheme.startsWith("apk://")) {
				resPathname = url.substring("apk://".length());
			} else {
				resPathname = url;
			}
			if (resPathname.startsWith("/")) {
				resPathname = resPathname.substring(1);
			}
			if (resPathname.startsWith("res/raw/")) {
				resPathname = resPathname.substring("res/raw/".length());
			}

			int dotPos = resPathname.indexOf('.');
			String rawResName;
			if (dotPos >= 0) {
				rawResName = resPathname.substring(0, dotPos);
			} else {
				rawResName = resPathname;
			}

			rawResName = rawResName.toLowerCase();

			AndroidBridgeActivity ctx = ActivityHolder.getActivity();
			int resId = ctx.getResources().getIdentifier(rawResName, "raw", ctx.getPackageName());

			player = new AndroidMediaClip(resId, extension, mediaCount++);
		}

		// player is still null only on the file, http and rtsp branches, which pass fileUrl with
		// false where createFromStream passes true.
		if (player == null) {
			player = new AndroidMediaClip(fileUrl, extension, mediaCount++, false);
		}

		return player;
	}
}

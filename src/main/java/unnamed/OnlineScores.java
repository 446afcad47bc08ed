/*
 * Holds one pending query and the last table read. beginRequest clears the query, addEntry sets it
 * (a second call replaces the first), and sendRequest builds the URL, reads the reply and stores
 * up to five entries. sendRequest blocks on the network, and GameConstants.requestComplete signals
 * that it has ended.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import main.GameMIDlet;

/**
 * Client of the online score table at GameMIDlet.saveUrl. A request sends the entry added since
 * beginRequest, if any, and reads the answer: a first line "YES" or the server's refusal, then one
 * "name TAB score" line an entry of the table.
 */
public class OnlineScores {
	public PlaybackSource[] entries = new PlaybackSource[5];
	public int entryCount;
	private String query;

	public void beginRequest() {
		query = null;
	}

	public void addEntry(String name, String score) {
		try {
			query = "name=" + URLEncoder.encode(name, "UTF-8") + "&score=" + URLEncoder.encode(score, "UTF-8");
		} catch (IOException e) {
		}
	}

	/**
	 * Sets GameConstants.responseCode, Settings.response and the entries, then requestComplete.
	 */
	public void sendRequest() {
		String url = GameMIDlet.saveUrl;
		if (query != null) {
			// Joins with ? or &, so a saveUrl that already carries a query keeps it; e.g. a URL
			// ending in ?g=1 gets &name=A&score=9.
			url += (url.indexOf('?') < 0 ? "?" : "&") + query;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			String answer = in.readLine();
			// Counting restarts with each request, while slots at entryCount and beyond keep their
			// old objects.
			entryCount = 0;
			String line;
			while (entryCount < entries.length && (line = in.readLine()) != null) {
				int tab = line.indexOf('\t');
				// tab > 0 skips lines with no tab or with an empty name.
				if (tab > 0) {
					entries[entryCount] = new PlaybackSource();
					entries[entryCount].name = line.substring(0, tab);
					entries[entryCount].score = Long.parseLong(line.substring(tab + 1).trim());
					entryCount++;
				}
			}
			in.close();
			// A missing first line becomes an empty answer.
			Settings.response = answer == null ? "" : answer.trim();
			GameConstants.responseCode = connection.getResponseCode();
		} catch (IOException e) {
			// On failure responseCode keeps its previous value, but requestComplete is still set
			// below.
			Settings.response = "Connection Error.";
		}
		GameConstants.requestComplete = true;
	}
}

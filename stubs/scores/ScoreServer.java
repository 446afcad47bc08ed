// Stand-in for the game's online high-score server, which can't be had here: run it with
// "java stubs/scores/ScoreServer.java [PORT]" (default 8765) before the game goes online.
package scores;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the score table in memory and serves it at /scores on the loopback address. A GET with
 * name and score adds that entry; the answer is "YES" and then the top five as "name TAB score"
 * lines, or "NO" for an entry without a name or with a score that is not a whole number of zero
 * or more.
 */
public class ScoreServer {
	private final List<String> names = new ArrayList<>();
	private final List<Long> scores = new ArrayList<>();
	private HttpServer server;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		new ScoreServer().start(port);
		System.out.println("score server at http://127.0.0.1:" + port + "/scores");
	}

	/**
	 * Starts serving on port; 0 picks a free one, which getPort then gives.
	 */
	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/scores", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
				}
			}
		}
		StringBuilder body = new StringBuilder();
		if (query.containsKey("name") || query.containsKey("score")) {
			String name = query.get("name");
			long score;
			try {
				score = Long.parseLong(query.get("score"));
			} catch (NumberFormatException e) {
				score = -1;
			}
			if (name == null || name.isEmpty() || score < 0) {
				body.append("NO\n");
			} else {
				add(name, score);
			}
		}
		if (body.length() == 0) {
			body.append("YES\n");
			for (int i = 0; i < Math.min(5, names.size()); i++) {
				body.append(names.get(i)).append('\t').append(scores.get(i)).append('\n');
			}
		}
		byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * Keeps the table sorted, best first; an equal score goes after the ones already there.
	 */
	private void add(String name, long score) {
		int at = 0;
		while (at < scores.size() && scores.get(at) >= score) {
			at++;
		}
		names.add(at, name);
		scores.add(at, score);
	}
}

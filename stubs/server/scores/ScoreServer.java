/*
 * Stand-in for the game's score server, www.scores.example, which is not part of
 * this project: it records each score submitted to /backend/scoresubmission.asp
 * and answers /backend/scorecard.asp?game=... with the best ten of that game, one
 * "name|score" line each, best first. The game reaches it as its HTTP proxy:
 *
 *   java stubs/server/scores/ScoreServer.java 8099
 *   java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8099 ... game.GameMIDlet
 */
package scores;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer {

	/** One submitted score. */
	public static final class Submission {
		public final String game, name, email, country;
		public final int score;
		public final int photoBytes;

		Submission(Map<String, String> query, int photoBytes) {
			game = query.get("game");
			name = query.get("name");
			score = Integer.parseInt(query.get("score"));
			email = query.get("email");
			country = query.get("country");
			this.photoBytes = photoBytes;
		}

		public String toString() {
			return game + ": " + name + " " + score + " <" + email + "> " + country
					+ (photoBytes > 0 ? ", photo of " + photoBytes + " bytes" : "");
		}
	}

	private final HttpServer server;
	private final List<Submission> submissions = new ArrayList<Submission>();

	public ScoreServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/backend/scoresubmission.asp", this::submit);
		server.createContext("/backend/scorecard.asp", this::scorecard);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** What has been submitted so far, oldest first. */
	public synchronized List<Submission> submissions() {
		return new ArrayList<Submission>(submissions);
	}

	private void submit(HttpExchange exchange) throws IOException {
		Submission s = new Submission(query(exchange), read(exchange.getRequestBody()).length);
		synchronized (this) {
			submissions.add(s);
		}
		System.out.println("submission " + s);
		respond(exchange, "OK\n");
	}

	private void scorecard(HttpExchange exchange) throws IOException {
		String game = query(exchange).get("game");
		List<Submission> best = new ArrayList<Submission>();
		for (Submission s : submissions())
			if (s.game != null && s.game.equals(game))
				best.add(s);
		best.sort((a, b) -> b.score - a.score);
		StringBuilder table = new StringBuilder();
		for (Submission s : best.subList(0, Math.min(10, best.size())))
			table.append(s.name).append('|').append(s.score).append('\n');
		respond(exchange, table.toString());
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> fields = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					fields.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		return fields;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	private static void respond(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
		System.out.println("score server stand-in on 127.0.0.1:" + server.port());
	}
}

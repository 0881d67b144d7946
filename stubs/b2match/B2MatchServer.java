package b2match;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Stand-in for the b2match server, which can't be had here (README): on this machine it serves a
 * participant's agenda, the JSON file named after the participant's id in its data folder, at
 * /b2match/agenda?participant=ID. Run alone: {@code java b2match.B2MatchServer [port] [folder]}.
 */
public class B2MatchServer {
	private final HttpServer server;
	private final Path folder;

	public B2MatchServer(int port, Path folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/b2match/agenda", this::agenda);
	}

	public B2MatchServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}

	private void agenda(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String id = query != null && query.startsWith("participant=")
				? URLDecoder.decode(query.substring("participant=".length()), StandardCharsets.UTF_8) : "";
		Path file = folder.resolve(id + ".json").normalize();
		boolean found = !id.isEmpty() && file.startsWith(folder) && Files.isRegularFile(file);
		byte[] body = found ? Files.readAllBytes(file) : "unknown participant".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		new B2MatchServer(args.length > 0 ? Integer.parseInt(args[0]) : 18081,
				Paths.get(args.length > 1 ? args[1] : "src/test/resources/b2match").toAbsolutePath().normalize()).start();
	}
}

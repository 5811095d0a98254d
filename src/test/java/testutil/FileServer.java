package testutil;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * HTTP server on the loopback address for tests and examples: serves the byte arrays put in
 * {@link #files} by path, honours "Range: bytes=a-b" with 206, and counts requests per path.
 */
public class FileServer {
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public final Map<String, Integer> hits = new ConcurrentHashMap<>();
	/** While above 0, each response body stops after this many bytes (a cut connection). */
	public volatile int cutAfter = 0;
	private final HttpServer server;

	public FileServer() throws Exception {
		// Port 0 lets the system pick a free port; url() reads the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Counted before the lookup, so requests answered 404 count too.
			hits.merge(path, 1, Integer::sum);
			byte[] body = files.get(path);
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			int from = 0, to = body.length - 1, code = 200;
			String range = exchange.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=")) {
				// For example, "bytes=50000-" on 100001 bytes serves 50000-100000, which is 50001
				// bytes. An end past the last byte is cut to the last byte.
				String[] ab = range.substring(6).split("-");
				from = Integer.parseInt(ab[0].trim());
				if (ab.length > 1 && !ab[1].trim().isEmpty()) to = Math.min(to, Integer.parseInt(ab[1].trim()));
				code = 206;
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
			}
			int len = Math.max(0, to - from + 1);
			// A length of -1 tells HttpServer there is no body.
			exchange.sendResponseHeaders(code, len == 0 ? -1 : len);
			try (OutputStream out = exchange.getResponseBody()) {
				int send = cutAfter > 0 ? Math.min(cutAfter, len) : len;
				out.write(body, from, send);
			} catch (Exception ignored) {
			}
			exchange.close();
			// The headers already promised len bytes, so the client sees the body end early.
			if (cutAfter > 0 && cutAfter < len) throw new java.io.IOException("cut"); // closes the connection
		});
		// The block requests of one download are served in parallel.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
	}

	/** The URL of a path on this server, e.g. url("/a.bin"). */
	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void stop() {
		server.stop(0);
	}
}

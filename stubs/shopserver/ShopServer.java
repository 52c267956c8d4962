// Stands in for the shop's HTTP server (www.shop.example: the ShopApi.html acts, its web pages and images, and the
// IP-to-city look-up), which can't be had. The app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort).
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Answers every request: paths ending in .png, .jpg or .gif get a generated PNG, and others go,
 * under a lock on the Shop, to api for ShopApi.html unless act is about, else to web. A null reply
 * becomes a 404, a RuntimeException a 500, and text starting with '<' is sent as HTML, else as
 * JSON.
 */
public class ShopServer {

	/** Starts the server on 127.0.0.1 at the port args[0]. */
	public static void main(String[] args) throws Exception {
		HttpServer server = start(Integer.parseInt(args[0]));
		System.out.println("shop server at http://127.0.0.1:" + server.getAddress().getPort() + "/ (use it as the HTTP proxy)");
	}

	/** Starts the server on 127.0.0.1 at port (0 = a free one); getAddress().getPort() gives it, stop(0) ends it. */
	public static HttpServer start(int port) throws Exception {
		System.setProperty("java.awt.headless", "true");
		Shop shop = new Shop();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", ex -> serve(shop, ex));
		server.start();
		return server;
	}

	private static void serve(Shop shop, HttpExchange ex) throws IOException {
		URI uri = ex.getRequestURI();
		String path = uri.getPath() == null ? "/" : uri.getPath();
		Map<String, String> q = query(uri.getRawQuery());
		int code = 200;
		String type = "image/png";
		byte[] body;
		try {
			if (path.matches(".*\\.(png|jpg|gif)")) {
				body = png(path);
			} else {
				String s;
				synchronized (shop) {
					s = path.equals("/ShopApi.html") && !"about".equalsIgnoreCase(q.get("act")) ? shop.api(q)
							: shop.web(path, q, ex.getRemoteAddress().getAddress().getHostAddress());
				}
				if (s == null) {
					code = 404;
					s = "<html><body>404 Not Found</body></html>";
				}
				type = s.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8";
				body = s.getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			code = 500;
			type = "text/plain; charset=utf-8";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty()) {
					q.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
				}
			}
		}
		return q;
	}

	private static String dec(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	/** A solid-colour placeholder picture, its colour taken from the path. */
	private static byte[] png(String path) throws IOException {
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		int rgb = java.awt.Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.92f);
		for (int y = 0; y < 120; y++) {
			for (int x = 0; x < 120; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}

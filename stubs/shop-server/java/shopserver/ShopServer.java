// Stand-in for the app's shop server, which cannot be had (stubs/shop-server). A small JSON server
// on the JDK's com.sun.net.httpserver that tests start in-process on the port of the app's
// settings. It answers every route the app's request classes build, under /{apiVersion}/{channel}/,
// from shop-data.json and the state its requests change; it serves the image URLs it hands out
// with one placeholder PNG, and records the analytics tags sent to /eluminate.
package shopserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class ShopServer {

	static final String PREFIX = "/v1/mobile/";
	private static final String JSON = "application/json; charset=utf-8";
	private static final String STOPPER = "shop-server-stopper-";

	private static ShopServer running;

	private final int port;
	private final HttpServer http;
	private final ExecutorService threads;
	private final Thread stopper;
	private final byte[] placeholder;
	private final List<String> analytics = new ArrayList<String>();
	private Catalogue catalogue;
	private Checkout checkout;

	private ShopServer(int port) throws IOException {
		this.port = port;
		placeholder = read(ShopServer.class.getResourceAsStream("placeholder.png"));
		load();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		threads = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "shop-server");
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(threads);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		http.start();
		stopper = new Thread(STOPPER + port) {
			public void run() {
				try {
					Thread.sleep(Long.MAX_VALUE);
				} catch (InterruptedException e) {
					ShopServer.stop();
				}
			}
		};
		stopper.setDaemon(true);
		stopper.start();
	}

	/** Starts the server on the port, or returns the one this class already started. */
	public static synchronized ShopServer start(int port) throws IOException {
		if (running == null) {
			// One started by this class under another class loader (another Robolectric sandbox)
			// holds the port: its stopper thread stops it when interrupted.
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (thread.getName().equals(STOPPER + port)) {
					thread.interrupt();
					try {
						thread.join(5000);
					} catch (InterruptedException e) {
						throw new IOException(e);
					}
				}
			}
			running = new ShopServer(port);
		}
		return running;
	}

	/** Back to the data file's state: baskets, customers, stock and analytics as at the start. */
	public static synchronized void reset() {
		if (running != null) {
			running.load();
			running.analytics.clear();
		}
	}

	public static synchronized void stop() {
		if (running != null) {
			running.http.stop(0);
			running.threads.shutdownNow();
			ShopServer stopped = running;
			running = null;
			stopped.stopper.interrupt();
		}
	}

	/** The query strings of the analytics tags received, oldest first. */
	public static synchronized List<String> analyticsTags() {
		return running == null ? new ArrayList<String>() : new ArrayList<String>(running.analytics);
	}

	public int getPort() {
		return port;
	}

	private void load() {
		try {
			JSONObject data = new JSONObject(new String(read(ShopServer.class.getResourceAsStream("shop-data.json")), "UTF-8"));
			catalogue = new Catalogue(data);
			checkout = new Checkout(data, catalogue);
		} catch (Exception e) {
			throw new IllegalStateException("shop-data.json cannot be read", e);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getRawPath();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		int status = 200;
		String type = JSON;
		byte[] reply;
		try {
			if (path.startsWith("/images/") && path.endsWith(".png")) {
				type = "image/png";
				reply = placeholder;
			} else if (path.equals("/eluminate")) {
				synchronized (ShopServer.class) {
					analytics.add(rawQuery == null ? "" : rawQuery);
				}
				reply = "{}".getBytes("UTF-8");
			} else if (path.startsWith(PREFIX)) {
				String method = exchange.getRequestMethod();
				Map<String, String> query = query(rawQuery);
				if (query.get("api_key") == null || query.get("api_key").length() == 0)
					throw new ShopError(401, "An API key is required.");
				String text = new String(read(exchange.getRequestBody()), "ISO-8859-1").trim();
				JSONObject body;
				try {
					body = text.length() == 0 ? new JSONObject() : new JSONObject(text);
				} catch (JSONException e) {
					throw new ShopError(400, "The request body is not valid JSON.");
				}
				String[] segments = path.substring(PREFIX.length()).split("/", -1);
				for (int i = 0; i < segments.length; i++)
					segments[i] = URLDecoder.decode(segments[i], "UTF-8");
				String host = exchange.getRequestHeaders().getFirst("Host");
				String base = "http://" + (host != null ? host : "127.0.0.1:" + port);
				Object answer;
				synchronized (ShopServer.class) {
					answer = route(method, segments, query, body, base);
				}
				if (method.equals("POST") && segments.length == 1)
					status = 201;
				reply = answer.toString().getBytes("UTF-8");
			} else {
				throw new ShopError(404, "Not found.");
			}
		} catch (ShopError e) {
			status = e.status;
			reply = error(e.getMessage());
		} catch (Exception e) {
			status = 500;
			reply = error("The server failed: " + e);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	/** The answer to one API request: a JSONObject, or a JSONArray for the address look-up. */
	private Object route(String method, String[] s, Map<String, String> q, JSONObject body, String base) throws JSONException {
		int n = s.length;
		String resource = s[0];
		if (resource.equals("nav") && n == 1) {
			only("GET", method);
			return catalogue.nav(base);
		}
		if (resource.equals("navigationpages") && n == 2) {
			only("GET", method);
			return catalogue.navigationPage(base, s[1]);
		}
		if (resource.equals("products") && n >= 2) {
			only("GET", method);
			if (n == 3 && s[1].equals("category"))
				return catalogue.products(base, s[2], q);
			if (n == 2 && s[1].equals("search"))
				return catalogue.products(base, null, q);
			if (n == 2)
				return catalogue.product(base, s[1], q.get("expand"));
			if (n == 3 && s[2].equals("reviews"))
				return catalogue.reviews(s[1]);
		}
		if (resource.equals("barcodes") && n == 2) {
			only("GET", method);
			return catalogue.barcode(s[1]);
		}
		if (resource.equals("storelocations") && n <= 2) {
			only("GET", method);
			if (n == 2)
				return catalogue.store(s[1]);
			if (q.containsKey("query"))
				return catalogue.nearestStores(q.get("query"));
			return catalogue.stores(q.get("from"));
		}
		if (resource.equals("addresses") && n == 2 && s[1].equals("lookup")) {
			only("GET", method);
			return catalogue.lookupAddresses(q.get("postcode"), q.get("building"));
		}
		if (resource.equals("pages") && n <= 2) {
			only("GET", method);
			return n == 1 ? catalogue.pages() : catalogue.page(s[1]);
		}
		if (resource.equals("customers")) {
			if (n == 1) {
				only("POST", method);
				return checkout.createCustomer(body);
			}
			if (n == 2 && s[1].equals("login")) {
				only("POST", method);
				return checkout.login(body);
			}
			if (n == 2 && s[1].equals("passwordreset")) {
				only("POST", method);
				return checkout.passwordReset(body);
			}
			if (n == 2 && method.equals("GET"))
				return checkout.customer(s[1]);
			if (n == 2) {
				only("PUT", method);
				return checkout.updateCustomer(s[1], body);
			}
		}
		if (resource.equals("carts")) {
			if (n == 1 && method.equals("GET"))
				throw new ShopError(404, "Basket not found.");
			if (n == 1) {
				only("POST", method);
				return checkout.createCart(base, body);
			}
			if (n == 2 && method.equals("GET"))
				return checkout.cart(base, s[1]);
			if (n == 2) {
				only("PUT", method);
				return checkout.setCustomer(base, s[1], body);
			}
			if (n == 3 && s[2].equals("cardPayments")) {
				only("POST", method);
				return checkout.pay(s[1], body);
			}
			if (n == 3 && s[2].equals("delivery")) {
				only("PUT", method);
				return checkout.setDelivery(base, s[1], body);
			}
			if (n == 3) {
				only("PUT", method);
				return checkout.updateQuantity(base, s[1], s[2], body);
			}
			if (n == 4 && s[2].equals("discountCodes")) {
				only("PUT", method);
				return checkout.applyDiscount(base, s[1], s[3]);
			}
		}
		throw new ShopError(404, "Not found.");
	}

	private static void only(String allowed, String method) {
		if (!allowed.equals(method))
			throw new ShopError(405, "Method not allowed.");
	}

	/** The query's parameters, decoded; a value that does not decode is kept as sent. */
	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw == null)
			return query;
		for (String pair : raw.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			try {
				value = URLDecoder.decode(value, "UTF-8");
			} catch (Exception e) {
				// kept as sent
			}
			query.put(key, value);
		}
		return query;
	}

	private static byte[] error(String message) {
		try {
			return new JSONObject().put("error", new JSONObject().put("message", message)).toString().getBytes("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int r; (r = in.read(buffer)) > 0;)
			out.write(buffer, 0, r);
		in.close();
		return out.toByteArray();
	}
}

/*
 * Stand-in backend (a test-time stand-in, see README "Stand-ins"). One server on 127.0.0.1 answers
 * the app's own addresses, whose host names stubs/backend/hosts points at this machine
 * (-Djdk.net.hosts.file, given to the test JVM by surefire):
 * - port 80, by Host header: the backend's host (Backend: XML-RPC @SNS and @STORE, the feedback
 *   form), the location server (Geo), the update server of BymeConfig (Updates), and any host
 *   mounted with mount();
 * - thriftClient's port: the Thrift service, whose pvLog keeps the page views it receives.
 * Tests and the start command call StandIn.start(); it is started once and seeded from
 * stubs/backend/data.json.
 */
package standin;

import com.elvezo.thrift.BymeService;
import com.elvezo.thrift.ClientInfo;
import com.elvezo.thrift.PageView;
import com.elvezo.thrift.thriftClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TSimpleServer;
import org.apache.thrift.transport.TServerSocket;

public class StandIn {
	private static final String STOP = "/standin/stop";
	private static Model model;
	private static Backend backend;
	private static HttpServer http;
	private static TServer thrift;
	private static final ConcurrentHashMap<String, HttpHandler> hosts = new ConcurrentHashMap<String, HttpHandler>();

	/** Starts the servers once, seeded from the data file. */
	public static synchronized void start() {
		if (http != null) {
			return;
		}
		model = new Model();
		backend = new Backend(model);
		// the jobs' XML-RPC methods, one handler class each
		backend.register(Backend.SNS, "sns.", new Accounts(model));
		backend.register(Backend.STORE, "", new Coupons(model));
		backend.register(Backend.STORE, "", new Stores(model));
		backend.register(Backend.SNS, "sns.", new SnsCoupons(model));
		backend.register(Backend.SNS, "sns.", new Social(model));
		backend.register(Backend.SNS, "sns.", new Activities(model));
		backend.register(Backend.SNS, "sns.", new Threads(model));
		mount(Backend.HOST, backend);
		Backend geo = new Backend(model);
		geo.register(Geo.PATH, "", new Geo(model));
		mount(Geo.HOST, geo);
		mount(Updates.HOST, new Updates(model));
		mount(SignInSites.HOSTS, new SignInSites());
		for (int attempt = 0;; attempt++) {
			try {
				bind();
				return;
			} catch (Exception e) {
				stop();
				if (attempt == 50) {
					throw new IllegalStateException("stand-in backend", e);
				}
				if (attempt == 0) {
					// the ports may be held by this class in another class loader (another
					// Robolectric sandbox): ask it to give them up
					try {
						new URL("http://" + Backend.HOST + STOP).openStream().close();
					} catch (IOException none) {
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException i) {
					throw new IllegalStateException(i);
				}
			}
		}
	}

	private static void bind() throws Exception {
		// on the address the hosts setting gives the app's host names (127.0.0.1 in stubs/backend/hosts)
		InetAddress here = InetAddress.getByName(Backend.HOST);
		http = HttpServer.create(new InetSocketAddress(here, 80), 0);
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"))
						.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
				HttpHandler handler = hosts.get(host);
				if (exchange.getRequestURI().getPath().equals(STOP)) {
					send(exchange, 200, "text/plain", new byte[0]);
					new Thread(StandIn::stop).start();
				} else if (handler == null) {
					send(exchange, 404, "text/plain", ("no host " + host).getBytes());
				} else {
					handler.handle(exchange);
				}
			}
		});
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin-http");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		thrift = new TSimpleServer(new TServer.Args(new TServerSocket(new InetSocketAddress(
				here, thriftClient.PORT))).processor(
				new BymeService.Processor<BymeService.Iface>(thriftService())));
		Thread serve = new Thread(thrift::serve, "standin-thrift");
		serve.setDaemon(true);
		serve.start();
	}

	public static synchronized void stop() {
		if (http != null) {
			http.stop(0);
			http = null;
		}
		if (thrift != null) {
			thrift.stop();
			thrift = null;
		}
	}

	public static Model model() {
		return model;
	}

	/** The XML-RPC endpoints, where job handlers are registered. */
	public static Backend backend() {
		return backend;
	}

	/** Answers requests for the host (or hosts) with the handler. */
	public static void mount(String host, HttpHandler handler) {
		hosts.put(host.toLowerCase(Locale.ROOT), handler);
	}

	public static void mount(String[] hostNames, HttpHandler handler) {
		for (String host : hostNames) {
			mount(host, handler);
		}
	}

	static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The Thrift service: pvLog keeps each page view with its client; other methods fail. */
	private static BymeService.Iface thriftService() {
		return (BymeService.Iface) Proxy.newProxyInstance(StandIn.class.getClassLoader(),
				new Class<?>[] { BymeService.Iface.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
						if (!m.getName().equals("pvLog")) {
							throw new TApplicationException(TApplicationException.UNKNOWN_METHOD,
									m.getName() + " is not in the stand-in");
						}
						ClientInfo info = (ClientInfo) args[0];
						synchronized (model) {
							for (PageView pv : (List<PageView>) args[1]) {
								HashMap<String, Object> row = new HashMap<String, Object>();
								row.put("device_id", info.deviceID);
								row.put("channel", info.channel);
								row.put("version", info.version);
								row.put("page", pv.page);
								row.put("view", (int) pv.view);
								row.put("time", Model.now());
								model.list("page_views").add(row);
							}
						}
						return null;
					}
				});
	}
}

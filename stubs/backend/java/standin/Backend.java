/*
 * Stand-in for the backend's web host (a test-time stand-in, see README "Stand-ins"): the XML-RPC
 * endpoints of AllInfoInterface (URL_SNS, URL_STORE), its feedback form (URL_FEEDBACK), the
 * files that sns.uploadFile and sns.changeAvatar keep (Social.FILES) and the brand pages that
 * the model's brands name (BRAND_PAGES), each a plain page of the brand's name and description.
 * XML-RPC is read and written by Apache XML-RPC's server. A method is a public method of a
 * registered handler object, named by the endpoint's prefix and the Java name: register(SNS,
 * "sns.", new Accounts(model)) answers "sns.userLogin" with Accounts.userLogin. Arguments are
 * converted to the Java parameter types (String, int, double, boolean, HashMap, Object[],
 * Object); a method may be written once per argument count.
 */
package standin;

import com.elvezo.byme.util.AllInfoInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcNoSuchHandlerException;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

public class Backend implements HttpHandler {
	public static final String HOST = URI.create(AllInfoInterface.URL_SNS).getHost();
	public static final String SNS = URI.create(AllInfoInterface.URL_SNS).getPath();
	public static final String STORE = URI.create(AllInfoInterface.URL_STORE).getPath();
	public static final String FEEDBACK = URI.create(AllInfoInterface.URL_FEEDBACK).getPath();
	/** The brand's addresses of the brand page's tabs. */
	public static final String[] BRAND_PAGES = { "history_url", "story_url", "features_url", "recommend_url" };

	private final Model model;
	private final HashMap<String, Endpoint> endpoints = new HashMap<String, Endpoint>();

	public Backend(Model model) {
		this.model = model;
	}

	/** Answers the handler's public methods on the endpoint, each as prefix + its name. */
	public void register(String path, String prefix, Object handler) {
		Endpoint endpoint = endpoints.get(path);
		if (endpoint == null) {
			endpoints.put(path, endpoint = new Endpoint());
		}
		for (Method m : handler.getClass().getMethods()) {
			if (m.getDeclaringClass() != Object.class && !Modifier.isStatic(m.getModifiers())) {
				List<Object[]> calls = endpoint.methods.get(prefix + m.getName());
				if (calls == null) {
					endpoint.methods.put(prefix + m.getName(), calls = new ArrayList<Object[]>());
				}
				calls.add(new Object[] { handler, m });
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body = exchange.getRequestBody().readAllBytes();
		if (path.equals(FEEDBACK) && exchange.getRequestMethod().equals("POST")) {
			synchronized (model) {
				model.list("feedback").add(form(new String(body, StandardCharsets.UTF_8)));
			}
			StandIn.send(exchange, 200, "text/html", "OK".getBytes());
			return;
		}
		if (path.startsWith(Social.FILES) && exchange.getRequestMethod().equals("GET")) {
			HashMap<String, Object> file;
			synchronized (model) {
				file = model.find("files", "path", path);
			}
			if (file == null && path.endsWith(".png")) {
				// a picture the data names (an avatar, a badge, a store's): the seed holds none, so
				// a plain placeholder, one solid colour for each name
				file = new HashMap<String, Object>();
				file.put("type", "image/png");
				file.put("bits", placeholder(path));
			}
			if (file != null) {
				StandIn.send(exchange, 200, file.get("type").toString(), (byte[]) file.get("bits"));
				return;
			}
		}
		if (exchange.getRequestMethod().equals("GET")) {
			String page;
			synchronized (model) {
				page = brandPage(path);
			}
			if (page != null) {
				StandIn.send(exchange, 200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		Endpoint endpoint = endpoints.get(path);
		if (endpoint == null || !exchange.getRequestMethod().equals("POST")) {
			StandIn.send(exchange, 404, "text/plain", "not found".getBytes());
			return;
		}
		byte[] answer;
		synchronized (model) {
			answer = endpoint.execute(body);
		}
		StandIn.send(exchange, 200, "text/xml", answer);
	}

	/** An XML-RPC endpoint: its methods by name, each a list of {handler, Method}. */
	private static class Endpoint extends XmlRpcStreamServer implements XmlRpcHandlerMapping {
		final HashMap<String, List<Object[]>> methods = new HashMap<String, List<Object[]>>();

		Endpoint() {
			setHandlerMapping(this);
		}

		byte[] execute(final byte[] request) throws IOException {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			XmlRpcHttpRequestConfigImpl config = new XmlRpcHttpRequestConfigImpl();
			config.setEncoding("UTF-8");
			try {
				execute(config, new ServerStreamConnection() {
					public InputStream newInputStream() {
						return new ByteArrayInputStream(request);
					}

					public OutputStream newOutputStream() {
						return out;
					}

					public void close() {
					}
				});
			} catch (XmlRpcException e) {
				throw new IOException(e);
			}
			return out.toByteArray();
		}

		@Override
		public XmlRpcHandler getHandler(final String name) throws XmlRpcException {
			final List<Object[]> calls = methods.get(name);
			if (calls == null) {
				throw new XmlRpcNoSuchHandlerException("no method " + name);
			}
			return new XmlRpcHandler() {
				public Object execute(XmlRpcRequest request) throws XmlRpcException {
					for (Object[] call : calls) {
						Method m = (Method) call[1];
						if (m.getParameterTypes().length == request.getParameterCount()) {
							return invoke(call[0], m, request);
						}
					}
					throw new XmlRpcException(name + ": no form with "
							+ request.getParameterCount() + " arguments");
				}
			};
		}

		private static Object invoke(Object handler, Method m, XmlRpcRequest request)
				throws XmlRpcException {
			Class<?>[] types = m.getParameterTypes();
			Object[] args = new Object[types.length];
			try {
				for (int i = 0; i < types.length; i++) {
					args[i] = convert(request.getParameter(i), types[i]);
				}
				return m.invoke(handler, args);
			} catch (InvocationTargetException e) {
				throw new XmlRpcException(m.getName() + ": " + e.getCause(), e.getCause());
			} catch (Exception e) {
				throw new XmlRpcException(m.getName() + ": " + e, e);
			}
		}

		private static Object convert(Object arg, Class<?> type) {
			if (arg == null || type.isInstance(arg)) {
				return arg;
			}
			String text = arg.toString().trim();
			if (type == String.class) {
				return text;
			}
			if (type == int.class || type == Integer.class) {
				return arg instanceof Number ? ((Number) arg).intValue() : Integer.valueOf(text);
			}
			if (type == double.class || type == Double.class) {
				return arg instanceof Number ? ((Number) arg).doubleValue() : Double.valueOf(text);
			}
			if (type == boolean.class || type == Boolean.class) {
				return text.equals("1") || text.equalsIgnoreCase("true");
			}
			return type.cast(arg);
		}
	}

	/** The page of the brand that names the path as one of its BRAND_PAGES, or null. */
	private String brandPage(String path) {
		for (HashMap<String, Object> brand : model.list("brands")) {
			for (String key : BRAND_PAGES) {
				if (brand.get(key) != null && path.equals(URI.create(brand.get(key).toString()).getPath())) {
					return "<html><head><meta charset=\"UTF-8\"><title>" + brand.get("name") + "</title></head><body><h1>"
							+ brand.get("name") + "</h1><p>" + brand.get("desc") + "</p></body></html>";
				}
			}
		}
		return null;
	}

	private static byte[] placeholder(String name) throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48,
				java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int i = 0; i < 48 * 48; i++) {
			image.setRGB(i % 48, i / 48, name.hashCode() & 0xffffff);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static HashMap<String, Object> form(String body) throws IOException {
		HashMap<String, Object> form = new HashMap<String, Object>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		form.put("time", Model.now());
		return form;
	}
}

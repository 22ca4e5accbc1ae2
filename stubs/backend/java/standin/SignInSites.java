/*
 * Stand-in for the third-party sign-in sites (a test-time stand-in, see README "Stand-ins"):
 * Sohu, Tencent and Netease weibo (OAuth 1), Sina weibo v2 and Renren (OAuth 2). Sign-in services
 * are not rebuilt: this answers the authorize, token and user calls of com.elvezo.thirdParty, over
 * http on the sites' host names (StandIn mounts it on HOSTS). The authorize page asks for a name
 * on the site; allowing gives the verifier (OAuth 1) or the code (OAuth 2) the way
 * org.wordpress.android.WebViewActivity reads it for that site. The tokens it issues are kept and
 * checked on each call; signatures and app secrets are not checked.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignInSites implements HttpHandler {

	public static final String[] HOSTS = { "api.t.sohu.com", "open.t.qq.com", "api.t.163.com",
			"api.weibo.com", "graph.renren.com", "api.renren.com" };

	/** What a token stands for: a request token, a code or an access token. */
	private static class Grant {
		String kind;
		String secret;
		String site;
		String user;
		String verifier;
		String client;
		String redirect;
	}

	private final Map<String, Grant> grants = new ConcurrentHashMap<String, Grant>();
	/** site + " " + name on the site -> the user's id there */
	private final Map<String, String> users = new ConcurrentHashMap<String, String>();
	private final SecureRandom random = new SecureRandom();

	public void handle(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		Map<String, String> p = params(exchange);
		if (path.endsWith("request_token")) {
			Grant g = grant("request", host);
			reply(exchange, 200, "text/plain", "oauth_token=" + issue(g) + "&oauth_token_secret=" + g.secret
					+ "&oauth_callback_confirmed=true");
		} else if (path.endsWith("authorize")) {
			authorize(exchange, host, path, p);
		} else if (path.endsWith("access_token") && p.containsKey("oauth_verifier")) {
			Grant request = grants.get(String.valueOf(p.get("oauth_token")));
			if (request == null || !"request".equals(request.kind) || request.user == null
					|| !request.verifier.equals(p.get("oauth_verifier"))) {
				reply(exchange, 401, "text/plain", "invalid request token or verifier");
				return;
			}
			grants.remove(p.get("oauth_token"));
			Grant g = access(request);
			reply(exchange, 200, "text/plain", "oauth_token=" + issue(g) + "&oauth_token_secret=" + g.secret
					+ "&user_id=" + users.get(g.user));
		} else if (path.endsWith("token") && "authorization_code".equals(p.get("grant_type"))) {
			Grant code = grants.remove(String.valueOf(p.get("code")));
			if (code == null || !"code".equals(code.kind) || !code.client.equals(p.get("client_id"))
					|| !code.redirect.equals(p.get("redirect_uri"))) {
				reply(exchange, 400, "application/json", "{\"error\":\"invalid_grant\"}");
				return;
			}
			Grant refresh = grant("refresh", code.site);
			refresh.user = code.user;
			reply(exchange, 200, "application/json", "{\"access_token\":\"" + issue(access(code))
					+ "\",\"refresh_token\":\"" + issue(refresh) + "\",\"expires_in\":\"86400\",\"uid\":\""
					+ users.get(code.user) + "\"}");
		} else if (path.endsWith(".html")) {
			reply(exchange, 200, "text/html; charset=UTF-8", "<html><body>授权成功</body></html>");
		} else {
			String token = p.containsKey("access_token") ? p.get("access_token") : p.get("oauth_token");
			Grant g = grants.get(String.valueOf(token));
			if (g == null || !"access".equals(g.kind)) {
				reply(exchange, 401, "application/json", "{\"error\":\"invalid token\"}");
				return;
			}
			String name = g.user.substring(g.user.indexOf(' ') + 1);
			reply(exchange, 200, "application/json", "{\"id\":\"" + users.get(g.user) + "\",\"screen_name\":\""
					+ name.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"profile_image_url\":\"\"}");
		}
	}

	/**
	 * Without a name: the page asking for one. With it: OAuth 1 shows the verifier (Netease) or
	 * goes back to the authorize address with it (Sohu as oauth_verifier, Tencent as v); OAuth 2
	 * goes to the redirect address with the code.
	 */
	private void authorize(HttpExchange exchange, String host, String path, Map<String, String> p)
			throws IOException {
		String name = p.get("name");
		if (p.containsKey("oauth_verifier") || p.containsKey("v")) {
			reply(exchange, 200, "text/html; charset=UTF-8", "<html><body>授权成功</body></html>");
		} else if (name == null || name.trim().length() == 0) {
			StringBuilder form = new StringBuilder("<html><body><form method=\"post\">");
			for (Map.Entry<String, String> e : p.entrySet()) {
				form.append("<input type=\"hidden\" name=\"").append(html(e.getKey())).append("\" value=\"")
						.append(html(e.getValue())).append("\"/>");
			}
			form.append("<p>").append(host).append(" 帐号</p><input name=\"name\"/>"
					+ "<input type=\"submit\" value=\"同意授权\"/></form></body></html>");
			reply(exchange, 200, "text/html; charset=UTF-8", form.toString());
		} else if (p.containsKey("oauth_token")) {
			Grant request = grants.get(p.get("oauth_token"));
			if (request == null || !"request".equals(request.kind)) {
				reply(exchange, 401, "text/plain", "invalid request token");
				return;
			}
			request.user = user(request.site, name.trim());
			request.verifier = String.valueOf(10000000 + random.nextInt(90000000));
			if (host.equals("api.t.163.com")) {
				reply(exchange, 200, "text/html; charset=UTF-8", "<html><body>授权码：" + request.verifier
						+ "</body></html>");
			} else {
				redirect(exchange, "http://" + host + path + "?oauth_token=" + p.get("oauth_token")
						+ (host.equals("open.t.qq.com") ? "&v=" : "&oauth_verifier=") + request.verifier);
			}
		} else if (p.containsKey("client_id") && p.containsKey("redirect_uri")) {
			Grant code = grant("code", host);
			code.user = user(host, name.trim());
			code.client = p.get("client_id");
			code.redirect = p.get("redirect_uri");
			redirect(exchange, code.redirect + "?code=" + issue(code));
		} else {
			reply(exchange, 400, "text/plain", "no oauth_token or client_id");
		}
	}

	/** The user key ("site name"), made with a new id on the site the first time. */
	private String user(String site, String name) {
		String key = site + " " + name;
		users.putIfAbsent(key, String.valueOf(1000 + users.size()));
		return key;
	}

	private Grant grant(String kind, String site) {
		Grant g = new Grant();
		g.kind = kind;
		g.site = site;
		g.secret = token();
		return g;
	}

	private Grant access(Grant from) {
		Grant g = grant("access", from.site);
		g.user = from.user;
		return g;
	}

	private String issue(Grant g) {
		String token = token();
		grants.put(token, g);
		return token;
	}

	private String token() {
		return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
	}

	/** Query, form body and the OAuth Authorization header, decoded. */
	private static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
		for (String part : (exchange.getRequestURI().getRawQuery() + "&" + body).split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"),
						URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth != null) {
			Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(auth);
			while (m.find()) {
				p.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
			}
		}
		return p;
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static void redirect(HttpExchange exchange, String location) throws IOException {
		exchange.getResponseHeaders().set("Location", location);
		reply(exchange, 302, "text/plain", "");
	}

	private static void reply(HttpExchange exchange, int code, String type, String body) throws IOException {
		StandIn.send(exchange, code, type, body.getBytes("UTF-8"));
	}
}

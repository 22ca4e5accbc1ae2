/*
 * Stand-in for the update server of BymeConfig (a test-time stand-in, see README "Stand-ins"):
 * /download/ver.json offers the model's "update" row (code, version, filename, force_uninstall),
 * which tests may change, and /download/<filename> is that version's apk file.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Updates implements HttpHandler {
	/** BymeConfig.UPDATE_SERVER's host and path */
	public static final String HOST = "updates.example";
	public static final String PATH = "/download/";

	private final Model model;

	public Updates(Model model) {
		this.model = model;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		HashMap<String, Object> update;
		synchronized (model) {
			update = new HashMap<String, Object>(model.row("update"));
		}
		if (path.equals(PATH + "ver.json")) {
			byte[] json = new JSONArray().put(new JSONObject(update)).toString()
					.getBytes(StandardCharsets.UTF_8);
			StandIn.send(exchange, 200, "application/json", json);
		} else if (path.equals(PATH + update.get("filename"))) {
			// the apk's content stands in for a real package: the offered version, as text
			byte[] apk = ("stand-in apk " + update.get("version") + " (" + update.get("code") + ")")
					.getBytes(StandardCharsets.UTF_8);
			StandIn.send(exchange, 200, "application/vnd.android.package-archive", apk);
		} else {
			StandIn.send(exchange, 404, "text/plain", "not found".getBytes());
		}
	}
}

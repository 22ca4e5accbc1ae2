/*
 * Checks BymeNettool.getContent against a local HttpServer: it returns a UTF-8 body unchanged and
 * throws IOException for a path the server does not serve.
 */
package com.elvezo.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;


import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	@Test
	public void getContentReadsTheBodyAndFailsOnAMissingFile() throws Exception {
		// Port 0 lets the system pick a free port, which is read back for the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ver.json", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				byte[] body = "[{\"version\":\"新版 1.1\"}]".getBytes("UTF-8");
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			assertEquals("[{\"version\":\"新版 1.1\"}]", BymeNettool.getContent(base + "/ver.json"));
			try {
				// No context matches this path, so the server answers 404, which getContent must
				// turn into an IOException.
				BymeNettool.getContent(base + "/none.json");
				fail();
			} catch (IOException expected) {
			}
		} finally {
			server.stop(0);
		}
	}
}

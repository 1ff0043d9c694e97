/*
 * Checks NetworkConnection against a local echo server that answers with the request method, a
 * space and the request body. getInputStream returns the response as text for GET, POST and PUT.
 * getRawData is called after the server has stopped, to check that a failed call gives null and
 * writes a log line.
 */
package com.star.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NetworkConnectionTest {

	@Test
	public void sendsEachMethodWithItsBodyAndReturnsTheResponse() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/echo", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// Echoing both method and body lets one handler check which verb was sent and that
				// the JSON went out unchanged.
				byte[] body = (exchange.getRequestMethod() + " "
						+ new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
		NetworkConnection connection = new NetworkConnection();
		try {
			JSONObject body = new JSONObject().put("title", "Sofos");
			// A GET with a null body sends nothing after the method.
			assertEquals("GET ", new NetworkConnection().getInputStream(url, null, NetworkConnection.GET));
			assertEquals("POST {\"title\":\"Sofos\"}", new NetworkConnection().getInputStream(url, body, NetworkConnection.POST));
			assertEquals("PUT {\"title\":\"Sofos\"}", new NetworkConnection().getInputStream(url, body, NetworkConnection.PUT));
			// This object is kept for the failing call below, after one PUT with no body.
			assertEquals("PUT ", connection.getInputStream(url, null, NetworkConnection.PUT));
		} finally {
			server.stop(0);
		}
		// the same connection, once the server is gone: no stream, and the failure is logged
		assertNull(connection.getRawData(url, null, NetworkConnection.POST));
		// The last log line must be the one written for this failure, which starts with "!- ".
		assertTrue(ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).msg.startsWith("!- "));
	}
}

/*
 * Stand-in for Twitter's API, for tests only: Twitter can't be reached from here.
 * A small HTTP server on loopback that answers what TwitterUtils asks of Twitter: the OAuth
 * access-token exchange, account/verify_credentials, users/show and statuses/update, each from
 * what its request sends. It stands for one account, the one that signs in through it.
 */
package twitterstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class TwitterStubServer {

	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpServer server;
	private final long userId;
	private final String screenName;
	private final Set<String> issuedTokens = ConcurrentHashMap.newKeySet();
	private final List<String> statuses = new CopyOnWriteArrayList<String>();

	public TwitterStubServer(long userId, String screenName) throws IOException {
		this.userId = userId;
		this.screenName = screenName;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/oauth/access_token", this::accessToken);
		server.createContext("/1.1/account/verify_credentials.json", this::verifyCredentials);
		server.createContext("/1.1/users/show.json", this::showUser);
		server.createContext("/1.1/statuses/update.json", this::updateStatus);
		server.start();
	}

	public String url(String path) {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + path;
	}

	/** The texts of the statuses posted, in order. */
	public List<String> statuses() {
		return statuses;
	}

	public void stop() {
		server.stop(0);
	}

	private void accessToken(HttpExchange exchange) throws IOException {
		Map<String, String> oauth = oauthParams(exchange);
		String requestToken = oauth.get("oauth_token");
		String verifier = oauth.get("oauth_verifier");
		if (requestToken == null || verifier == null) {
			send(exchange, 401, "missing oauth_token or oauth_verifier");
			return;
		}
		// Any request token and verifier are accepted and turned into an access token, unlike
		// Twitter, which exchanges only a request token it issued together with its matching
		// verifier.
		String token = userId + "-" + requestToken + verifier;
		issuedTokens.add(token);
		send(exchange, 200, "oauth_token=" + encode(token) + "&oauth_token_secret=" + encode("secret-" + token)
				+ "&user_id=" + userId + "&screen_name=" + encode(screenName));
	}

	private void verifyCredentials(HttpExchange exchange) throws IOException {
		if (signedIn(exchange)) {
			send(exchange, 200, user().toString());
		}
	}

	private void showUser(HttpExchange exchange) throws IOException {
		if (signedIn(exchange)) {
			String id = form(exchange.getRequestURI().getRawQuery()).get("user_id");
			if (String.valueOf(userId).equals(id)) {
				send(exchange, 200, user().toString());
			} else {
				send(exchange, 404, "{\"errors\":[{\"code\":50,\"message\":\"User not found.\"}]}");
			}
		}
	}

	private void updateStatus(HttpExchange exchange) throws IOException {
		if (signedIn(exchange)) {
			String text = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("status");
			statuses.add(text);
			JSONObject status = new JSONObject();
			// The id is the running count of posts and repeated texts are accepted, unlike
			// Twitter, which generates large ids and rejects a duplicate status.
			put(status, "id", statuses.size());
			put(status, "text", text);
			put(status, "user", user());
			send(exchange, 200, status.toString());
		}
	}

	private JSONObject user() {
		JSONObject user = new JSONObject();
		put(user, "id", userId);
		put(user, "id_str", String.valueOf(userId));
		put(user, "screen_name", screenName);
		put(user, "name", screenName);
		return user;
	}

	private boolean signedIn(HttpExchange exchange) throws IOException {
		// Only oauth_token is checked; the signature and token secret are ignored, unlike Twitter,
		// which rejects a request whose OAuth signature does not verify.
		if (issuedTokens.contains(oauthParams(exchange).get("oauth_token"))) {
			return true;
		}
		send(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
		return false;
	}

	private static Map<String, String> oauthParams(HttpExchange exchange) {
		Map<String, String> params = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher matcher = OAUTH_PARAM.matcher(header);
			while (matcher.find()) {
				params.put(matcher.group(1), URLDecoder.decode(matcher.group(2), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static Map<String, String> form(String text) {
		Map<String, String> params = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				String[] parts = pair.split("=", 2);
				params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return params;
	}

	private static void put(JSONObject json, String name, Object value) {
		try {
			json.put(name, value);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

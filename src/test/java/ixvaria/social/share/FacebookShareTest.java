/*
 * Checks two Facebook helpers, SAFacebookUtil and SamyFacebookUtil, against the Facebook SDK's
 * session: the me request, the check for publish permission and the request for it, and posting to
 * the feed. A session is opened from a made-up token with chosen permissions, and both helpers
 * read it as the SDK's active session. Requests run on the SDK's executor and their callbacks on
 * the main looper, so answers are awaited by sleeping, idling the looper, and watching both the
 * listener's answers and the log. The last test sends the Graph API's https traffic to a local
 * server to see what gets posted.
 */
package ixvaria.social.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.LoginActivity;
import com.facebook.Session;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {

	private Activity activity;
	/**
	 * Filled by the listener with "success" plus the post id or "failed" plus the flag, in the
	 * order answers arrive.
	 */
	private final List<String> answers = new ArrayList<String>();
	private final Listener listener = new Listener();

	/**
	 * One listener serves both helpers, so their answers land in the same list.
	 */
	private class Listener implements SAFacebookUtil.SportanFacebookUtilPublishResponse,
			SamyFacebookUtil.SamyFacebookUtilPublishResponse {
		public void onPublishSuccess(String postId) {
			answers.add("success " + postId);
		}

		public void onPublishFailed(boolean pendingPublishReauthorization) {
			answers.add("failed " + pendingPublishReauthorization);
		}
	}

	/**
	 * Fixed content to publish, marked as never posted and allowed to be posted again.
	 */
	private final SamyFacebookPublishable article = new SamyFacebookPublishable() {
		public String getPublishableCaption() {
			return "Caption";
		}

		public String getPublishableName() {
			return "Sofos Browser";
		}

		public String getPublishableDescription() {
			return "A browser";
		}

		public String getPublishableLink() {
			return "http://example.com/";
		}

		public String getPublishablePicture() {
			return "http://example.com/logo.png";
		}

		public boolean hasBeenPublishOnFacebook() {
			return false;
		}

		public boolean allowRepublish() {
			return true;
		}
	};

	@Before
	public void startActivity() {
		activity = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void closeSession() {
		// the SDK keeps the active session and its token cache in statics, past this test's application
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		Session.setActiveSession(null);
	}

	private void openSession(String... permissions) {
		Session session = new Session(activity);
		// No callback is given; the token carries only the listed permissions.
		session.open(AccessToken.createFromExistingAccessToken("token", null, null, null, Arrays.asList(permissions)), null);
		Session.setActiveSession(session);
	}

	/** Lets the SDK's requests run on its executor and their callbacks on the main thread. */
	private void waitForAnswers(int count, String logged) throws InterruptedException {
		// Stops once count answers are in and the text appears in a log line, or after 200 rounds
		// of 50 ms. An empty text matches as soon as anything has been logged.
		for (int i = 0; i < 200 && (answers.size() < count || !logged(logged)); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void meRequestIsSentOnlyWithASession() throws Exception {
		new SAFacebookUtil().onActivtyCreatedMeRequest(activity);
		new SamyFacebookUtil().onActivtyCreatedMeRequest(activity);
		// With no active session, both helpers log this instead of sending the request.
		assertTrue(logged("Session is NULL"));
		assertFalse(logged("Me Request Error"));

		openSession("email");
		new SAFacebookUtil().onActivtyCreatedMeRequest(activity);
		// No answer is expected, only the log line; the request made with the made-up token ends
		// in the logged error.
		waitForAnswers(0, "Me Request Error");
		assertTrue(logged("Me Request Error"));
	}

	@Test
	public void publishPermissionIsAskedOfTheSdk() {
		SamyFacebookUtil samy = new SamyFacebookUtil();
		SAFacebookUtil sa = new SAFacebookUtil();
		assertFalse(samy.hasPublishPermission() || sa.hasPublishPermission());
		openSession("email");
		// An open session without publish_actions still counts as lacking permission.
		assertFalse(samy.hasPublishPermission() || sa.hasPublishPermission());

		samy.requestPublishPermissions(activity, null);
		// Asking for publish permission hands off to the SDK's LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		openSession("email", "publish_actions");
		assertTrue(samy.hasPublishPermission() && sa.hasPublishPermission());
	}

	@Test
	public void publishToFeedIsSentOnlyWithASession() throws Exception {
		// Without a session, nothing is reported to the listener.
		new SAFacebookUtil(listener).publishToFeed(activity, new Bundle());
		new SamyFacebookUtil(listener).publishToFeed(activity, article);
		assertEquals(0, answers.size());

		openSession("publish_actions");
		// Each helper now gets the other kind of content than above: a publishable for
		// SAFacebookUtil and a Bundle for SamyFacebookUtil.
		new SAFacebookUtil(listener).publishToFeed(activity, article);
		waitForAnswers(1, "");
		new SamyFacebookUtil(listener).publishToFeed(activity, new Bundle());
		waitForAnswers(2, "");
		// Both posts fail, each with no reauthorization pending.
		assertEquals(Arrays.asList("failed false", "failed false"), answers);
	}

	@Test
	public void publishToFeedPostsTheContentAndHandsOnThePostId() throws Exception {
		final StringBuilder posted = new StringBuilder();
		final HttpServer graph = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		graph.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				// The SDK sends the post as a gzipped, url-encoded form, and decoding it makes the
				// fields readable.
				posted.append(URLDecoder.decode(new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), "UTF-8"), "UTF-8"));
				// Answers the way the Graph API does, with the new post's id.
				byte[] body = "{\"id\":\"42_7\"}".getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		graph.start();
		// the Graph API can't be reached from here: its https requests go to this server instead
		URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
			public URLStreamHandler createURLStreamHandler(String protocol) {
				// Returning null leaves every other protocol to the default handlers.
				return !"https".equals(protocol) ? null : new URLStreamHandler() {
					protected URLConnection openConnection(URL url) throws IOException {
						// Keeps the path and query and changes only the scheme, host and port.
						return new URL("http", "127.0.0.1", graph.getAddress().getPort(), url.getFile()).openConnection();
					}
				};
			}
		});
		try {
			openSession("publish_actions");
			new SAFacebookUtil(listener).publishToFeed(activity, article);
			waitForAnswers(1, "");
		} finally {
			graph.stop(0);
		}
		assertEquals(Arrays.asList("success 42_7"), answers);
		// The publishable's name and picture reached the server as form fields.
		assertTrue(posted.toString().contains("name=Sofos Browser"));
		assertTrue(posted.toString().contains("picture=http://example.com/logo.png"));
	}
}

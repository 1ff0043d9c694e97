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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
	private final List<String> answers = new ArrayList<String>();
	private final Listener listener = new Listener();

	private class Listener implements SAFacebookUtil.SportanFacebookUtilPublishResponse,
			SamyFacebookUtil.SamyFacebookUtilPublishResponse {
		public void onPublishSuccess(String postId) {
			answers.add("success " + postId);
		}

		public void onPublishFailed(boolean pendingPublishReauthorization) {
			answers.add("failed " + pendingPublishReauthorization);
		}
	}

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
		session.open(AccessToken.createFromExistingAccessToken("token", null, null, null, Arrays.asList(permissions)), null);
		Session.setActiveSession(session);
	}

	/** Lets the SDK's requests run on its executor and their callbacks on the main thread. */
	private void waitForAnswers(int count, String logged) throws InterruptedException {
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
		assertTrue(logged("Session is NULL"));
		assertFalse(logged("Me Request Error"));

		openSession("email");
		new SAFacebookUtil().onActivtyCreatedMeRequest(activity);
		waitForAnswers(0, "Me Request Error");
		assertTrue(logged("Me Request Error"));
	}

	@Test
	public void publishPermissionIsAskedOfTheSdk() {
		SamyFacebookUtil samy = new SamyFacebookUtil();
		SAFacebookUtil sa = new SAFacebookUtil();
		assertFalse(samy.hasPublishPermission() || sa.hasPublishPermission());
		openSession("email");
		assertFalse(samy.hasPublishPermission() || sa.hasPublishPermission());

		samy.requestPublishPermissions(activity, null);
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		openSession("email", "publish_actions");
		assertTrue(samy.hasPublishPermission() && sa.hasPublishPermission());
	}

	@Test
	public void publishToFeedIsSentOnlyWithASession() throws Exception {
		new SAFacebookUtil(listener).publishToFeed(activity, new Bundle());
		new SamyFacebookUtil(listener).publishToFeed(activity, article);
		assertEquals(0, answers.size());

		openSession("publish_actions");
		new SAFacebookUtil(listener).publishToFeed(activity, article);
		waitForAnswers(1, "");
		new SamyFacebookUtil(listener).publishToFeed(activity, new Bundle());
		waitForAnswers(2, "");
		assertEquals(Arrays.asList("failed false", "failed false"), answers);
	}
}

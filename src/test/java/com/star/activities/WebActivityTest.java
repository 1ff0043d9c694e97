/*
 * Drives WebActivity's sign-in browser under Robolectric. It opens the url extra, shows a progress
 * dialog while a page loads, and finishes with a result when it is sent to an OAuth callback
 * address. Page loads and redirects are faked through the WebView shadow's client callbacks.
 * signIn is public and static so that TwitterUtilsTest can get a real callback result intent from
 * it.
 */
package com.star.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

	private static WebView webView(WebActivity web) {
		// The WebView has no id, so it is taken as the first child of the activity's content
		// frame.
		return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** Opens the sign-in page, is sent on to the callback address, and gives WebActivity's result. */
	public static Intent signIn(String pageUrl, String callbackUrl) {
		WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", pageUrl)).setup().get();
		WebView view = webView(web);
		// Fires the client's page started and page finished callbacks, as a real load would.
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		// Offers the callback address to the client as if the page had redirected there;
		// WebActivity responds by finishing with RESULT_OK.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callbackUrl);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
		return shadowOf(web).getResultIntent();
	}

	@Test
	public void loadsUrlShowingProgressUntilThePageFinishes() {
		WebActivity web = Robolectric.buildActivity(WebActivity.class,
				new Intent().putExtra("url", "http://example.com/authorize")).setup().get();
		WebView view = webView(web);
		assertEquals("http://example.com/authorize", shadowOf(view).getLastLoadedUrl());
		// The progress dialog is up while the first page loads.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		// An ordinary http address is loaded in place and does not end the activity.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://example.com/login");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://example.com/login", shadowOf(view).getLastLoadedUrl());
		// The finished page has dismissed the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(web.isFinishing());
	}

	@Test
	public void oauthCallbacksFinishWithTheQueryString() {
		// A Twitter callback puts its query string in callBackData and a LinkedIn one puts it in
		// data; the scheme, host and path are dropped.
		assertEquals("oauth_token=t&oauth_verifier=v", signIn("http://example.com/authorize",
				"x-oauthflow-twitter://callback?oauth_token=t&oauth_verifier=v").getStringExtra("callBackData"));
		assertEquals("code=c&state=s", signIn("http://example.com/authorization",
				"x-oauthflow-linkedin://callback?code=c&state=s").getStringExtra("data"));
	}
}

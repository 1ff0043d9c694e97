/*
 * Checks TwitterUtils against a local stub of the Twitter API that answers as user 42, sofos, and
 * records posted statuses. signedIn builds a signpost consumer and provider and a twitter4j
 * client, all pointed at the stub, and gets the verifier by running WebActivity's sign-in flow.
 * TwitterUtils answers through a CallBack, possibly from another thread, so each answer goes on a
 * queue and the test waits up to 20 s for it.
 */
package com.star.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.star.activities.WebActivityTest;
import com.star.interfaces.CallBack;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.conf.ConfigurationBuilder;
import twitterstub.TwitterStubServer;

@RunWith(RobolectricTestRunner.class)
public class TwitterUtilsTest {

	private TwitterStubServer twitterServer;
	/**
	 * Each answer is stored as its data and answer code, in the order the answers arrive.
	 */
	private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
	private final CallBack callBack = new CallBack() {
		@Override
		public void notify(Object data, String answerCode) {
			answers.add(new Object[] { data, answerCode });
		}
	};

	@Before
	public void startTwitter() throws Exception {
		twitterServer = new TwitterStubServer(42, "sofos");
	}

	@After
	public void stopTwitter() {
		twitterServer.stop();
	}

	private TwitterUtils signedIn() {
		CommonsHttpOAuthConsumer consumer = new CommonsHttpOAuthConsumer("consumer-key", "consumer-secret");
		// The request token is set by hand, as if the request step had already run; it matches the
		// oauth_token in the callback below.
		consumer.setTokenWithSecret("request-token", "request-secret");
		CommonsHttpOAuthProvider provider = new CommonsHttpOAuthProvider(twitterServer.url("/oauth/request_token"),
				twitterServer.url("/oauth/access_token"), twitterServer.url("/oauth/authorize"));
		// In OAuth 1.0a mode the provider sends the verifier when it swaps the request token for
		// an access token.
		provider.setOAuth10a(true);
		Twitter twitter = new TwitterFactory(new ConfigurationBuilder()
				.setRestBaseURL(twitterServer.url("/1.1/")).build()).getInstance();
		Intent data = WebActivityTest.signIn(twitterServer.url("/oauth/authorize?oauth_token=request-token"),
				"x-oauthflow-twitter://callback?oauth_token=request-token&oauth_verifier=verifier");
		return new TwitterUtils(twitter, "consumer-key", "consumer-secret", consumer, provider, data);
	}

	@Test
	public void getProfileHandsOnTheSignedInUser() throws Exception {
		signedIn().getProfile(callBack);
		Object[] answer = answers.poll(20, TimeUnit.SECONDS);
		// A profile fetch answers with the code data and the User as its payload.
		assertEquals("data", answer[1]);
		assertEquals(42, ((User) answer[0]).getId());
		assertEquals("sofos", ((User) answer[0]).getScreenName());
	}

	@Test
	public void postTweetPostsTheMessage() throws Exception {
		signedIn().postTweet(callBack, "Reading with Sofos Browser");
		// A successful tweet answers with an empty code.
		assertEquals("", answers.poll(20, TimeUnit.SECONDS)[1]);
		// The stub received exactly one status, with the given text.
		assertEquals(Arrays.asList("Reading with Sofos Browser"), twitterServer.statuses());
	}

	@Test
	public void aSecondCallOnTheSameInstanceIsAnsweredToo() throws Exception {
		TwitterUtils twitterUtils = signedIn();
		twitterUtils.getProfile(callBack);
		assertEquals("data", answers.poll(20, TimeUnit.SECONDS)[1]);
		// the profile fetch has spent the verifier and let its Twitter go: the post fails, and says so
		twitterUtils.postTweet(callBack, "Reading with Sofos Browser");
		assertEquals("error", answers.poll(20, TimeUnit.SECONDS)[1]);
		// The failed post sent nothing that the stub stored.
		assertEquals(0, twitterServer.statuses().size());
	}
}

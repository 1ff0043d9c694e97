/*
 * Runs one Twitter request on a new background thread, either fetching the signed-in user's
 * profile or posting a tweet. getProfile and postTweet store the callback, message and request
 * kind in fields, then start a thread whose run method reads them. Both paths take the OAuth
 * verifier from the intent's "callBackData" extra and exchange it for an access token through the
 * signpost provider. They then set the consumer and token on the twitter4j client and report
 * through CallBack.notify with the tag "data", "" or "error".
 */
package com.star.utils;

import android.content.Intent;

import com.star.interfaces.CallBack;

import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;

import twitter4j.Twitter;
import twitter4j.auth.AccessToken;

/**
 * This class is used to perform all operation on twitter like 
 * 1. get user's detail
 * 2. post tweet
 */
public class TwitterUtils implements Runnable 
{
	private boolean isProfileRequest=false;
	private String consumer_key="";
	private String consumer_secret="";
	private String message;
	private Thread thread=new Thread(this);
	private CallBack callBack;
	private Intent data;
	private Twitter mTwitter;
	private CommonsHttpOAuthConsumer consumer;
	private CommonsHttpOAuthProvider provider;

	public TwitterUtils(Twitter twitter,String twitter_key,String twitter_secret,CommonsHttpOAuthConsumer oauthConsumer,CommonsHttpOAuthProvider oauthProvider,Intent _data)
	{
		data=_data;
		mTwitter=twitter;
		consumer_key=twitter_key;
		consumer_secret=twitter_secret;
		consumer=oauthConsumer;
		provider=oauthProvider;
	}
	/**
	 * This method is used to get user detail
	 * @param _callBack callback for response notification
	 */
	public void getProfile(CallBack _callBack)
	{
		callBack=_callBack;
		isProfileRequest=true;
		// Each call starts a fresh thread, so the callback fires on that background thread, not
		// the caller's.
		thread=new Thread(this);
		thread.start();
	}

	/**
	 * This method is used to post a tweet
	 * @param _callBack callback for response notification
	 * @param _message text of the tweet
	 */
	public void postTweet(CallBack _callBack,String _message)
	{
		message=_message;
		callBack=_callBack;
		isProfileRequest=false;
		thread=new Thread(this);
		thread.start();
	}
	
	@Override
	public void run() 
	{
		if(isProfileRequest)
		{
			try 
			{
                String callBackData = data.getStringExtra("callBackData");
                // 15 is the length of "oauth_verifier=", so everything after it up to the end is
                // taken; for "...&oauth_verifier=abc" the result is "abc". If the marker is
                // missing, indexOf gives -1 and the substring starts at index 14.
                String oauth_verifier = callBackData.substring(callBackData.indexOf("oauth_verifier=") + 15, callBackData.length());
                provider.retrieveAccessToken(consumer, oauth_verifier);
                String token = consumer.getToken();
                String secret = consumer.getTokenSecret();
                mTwitter.setOAuthConsumer(consumer_key,consumer_secret);
                try 
                {
                	// A failure here is only logged, so the call below still runs and its own
                	// failure is reported through the "error" tag.
                	mTwitter.setOAuthAccessToken(new AccessToken(token, secret));
				} catch (Exception e) {
					e.printStackTrace();
				}
                callBack.notify(mTwitter.showUser(mTwitter.getId()),"data");
                // With the client cleared after a success, a later request on this instance throws
                // inside run and is reported with the "error" tag.
                mTwitter=null;
			} catch (Exception e) {
				e.printStackTrace();
				callBack.notify(e,"error");
			}
		}
		else
		{
			try
			{
				String callBackData = data.getStringExtra("callBackData");
                String oauth_verifier = callBackData.substring(callBackData.indexOf("oauth_verifier=") + 15, callBackData.length());
                provider.retrieveAccessToken(consumer, oauth_verifier);
                String token = consumer.getToken();
                String secret = consumer.getTokenSecret();
                mTwitter.setOAuthConsumer(consumer_key,consumer_secret);
                try 
                {
                	mTwitter.setOAuthAccessToken(new AccessToken(token, secret));
				} catch (Exception e) {
					e.printStackTrace();
				}
                mTwitter.updateStatus(message);
                // A successful tweet is signalled with a null object and an empty tag.
                callBack.notify(null,"");
                mTwitter=null;
			} 
			catch (Exception e){
				e.printStackTrace();
				callBack.notify(e,"error");
			}
		}
	}
}

/*
 * Wraps the Facebook SDK's active session so callers can fetch the signed-in user's profile, ask
 * for publish permission and post to the user's feed. Results arrive asynchronously through two
 * listener interfaces: the profile fetch reports to the user-fetched listener, and a feed post
 * reports its new post id or a failure to the publish listener. Either listener may be set by a
 * constructor or a setter, and each is null-checked before use, so both can be left unset. Every
 * SDK call works on the process-wide active session rather than on a session held here.
 */
package ixvaria.social.share;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Required Permissions Classification.
 */
public class SAFacebookUtil {
	
	/* All LOGIN_PERMISSIONS */
	public static List<String> LOGIN_PERMISSIONS = Arrays.asList("email","user_birthday");
	/* All PUBLISH_PERMISSIONS */
	public static List<String> PUBLISH_PERMISSIONS = Arrays.asList("publish_actions");
	
	private SportanFacebookUtilUserFetched userListener;
	private SportanFacebookUtilPublishResponse listener;
	private Activity activity; 
	

	public SAFacebookUtil(SportanFacebookUtilUserFetched userListner) {
		this.userListener=userListner;
	}
	
	public SAFacebookUtil(SportanFacebookUtilPublishResponse listener){
		this.listener=listener;
	}
	
	public SAFacebookUtil(SportanFacebookUtilPublishResponse listener,SportanFacebookUtilUserFetched userListner){
		this.listener=listener;
		this.userListener=userListner;
	}
	
	public void setSportanFacebookUtilPublishResponse(SportanFacebookUtilPublishResponse listner){
		this.listener=listner;
	}
	
	public void setSportanFacebookUtilUserFetched(SportanFacebookUtilUserFetched listner){
		this.userListener=listner;
	}
	
	
	public SAFacebookUtil() {
	}

	
	/**
	 * Reuses the active session if there is one, and otherwise tries to reopen one from the cached
	 * token; if that gives null, makeMeRequest only logs and no listener is called.
	 */
	public void onActivtyCreatedMeRequest(Activity act){
		if(Session.getActiveSession()==null)
			makeMeRequest(Session.openActiveSessionFromCache(act));
		else
			makeMeRequest(Session.getActiveSession());
	}
	
	public void SAFaceBookLogin(){
	}
	
	/**
	 * Sends an asynchronous request for the current user's profile; a null session is only logged.
	 */
	public void makeMeRequest(final Session session) {
		if(session!=null){
			Request request = Request.newMeRequest(session,
					new Request.GraphUserCallback() {
						@Override
						public void onCompleted(GraphUser user, Response response) {
							// The identity check drops results from a session that was replaced or
							// closed while the request was in flight, so the listener only sees
							// the user of the current active session.
							if (session == Session.getActiveSession()) {
								if (user != null){
									if(userListener!=null)
										userListener.onUserFetched(user);
								}
							}
							// The error is logged whether or not the listener was called; no
							// failure is passed to the listener.
							if (response.getError() != null) {
								Log.e(getClass().getSimpleName(),
										"Me Request Error" + response.getError());
							}
						}
					});
			request.executeAsync();
		}else
			Log.e(getClass().getSimpleName(),"Session is NULL");
		
	}
	
	
	private void onPublishSuccess(String postId) {
		if (listener != null)
			listener.onPublishSuccess(postId);
	}

	/**
	 * Every call in this class passes false, so listeners never receive true from here.
	 */
	private void onPublishFailed(boolean pendingPublishReauthorization) {
		if (listener != null)
			listener.onPublishFailed(pendingPublishReauthorization);
	}
	
	// Permission
	public boolean pendingAuthorization = false;

	private Session.StatusCallback permissionCallback =	new Session.StatusCallback() {
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Returns true when every element of subset is in superset, and also for an empty subset.
	 * Example: ["publish_actions"] against ["email","user_birthday"] returns false at the first
	 * element.
	 */
	private boolean isSubsetOf(Collection<String> subset,Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Name, link and picture come from the model, while caption is a single space and description
	 * is fixed text, so the model's own caption and description are not sent.
	 */
	private Bundle toBundle(SamyFacebookPublishable model) {
		Bundle params=new Bundle();
		params.putString("name",model.getPublishableName());
		params.putString("caption", " ");
		params.putString("description","" +
			" I just got a great deal through Dealio! You can too by downloading the free Dealio app for exclusive savings in your area.");
		params.putString("link", model.getPublishableLink());
		params.putString("picture", model.getPublishablePicture());
		return params;
	}

	/**
	 * Does nothing unless the active session is open, pendingAuthorization is false and a publish
	 * permission is missing; only then does it start a request whose outcome goes to the caller's
	 * callback.
	 */
	public void requestPublishPermissions(Activity activity,final Session.StatusCallback callback) {
		this.activity = activity;
		Session session = Session.getActiveSession();
		if (session != null && session.isOpened() && !pendingAuthorization) {
			List<String> permissions = session.getPermissions();
			if (!isSubsetOf(PUBLISH_PERMISSIONS, permissions)) {
				Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(activity, PUBLISH_PERMISSIONS);
				newPermissionsRequest.setCallback(callback);
				Log.e(getClass().getSimpleName(),"Requesting new permissions");
				session.requestNewPublishPermissions(newPermissionsRequest);
			} 
		}
	}

	/**
	 * Reads the active session's granted permissions; returns false when there is no session.
	 */
	public boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		if (session!=null) {
			List<String> permissions = session.getPermissions();
			if (isSubsetOf(PUBLISH_PERMISSIONS, permissions)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Any opened state clears pendingAuthorization; OPENED_TOKEN_UPDATED is logged as granted and
	 * every other opened state as denied.
	 */
	private void onSessionStateChange(Session session, SessionState state,Exception exception) {
		if (state.isOpened()) {
			pendingAuthorization = false;
			if(state.equals(SessionState.OPENED_TOKEN_UPDATED)){
				Log.e(getClass().getSimpleName(),"Permission Granted");
			}else{
				Log.e(getClass().getSimpleName(),"Permission Denied");
			}
		} else if (state.isClosed()) {

		}
	}

	public void publishToFeed(final Activity activity,SamyFacebookPublishable content) {
		this.activity = activity;
		publishToFeed(activity, toBundle(content));
	}

	/**
	 * Sends an asynchronous POST of the bundle to "me/feed"; with no active session it returns
	 * without calling any listener.
	 */
	public void publishToFeed(final Activity activity,Bundle content) {
		this.activity = activity;
		Session session = Session.getActiveSession();
		if(session!=null){
			session.getPermissions();

			Request.Callback callback = new Request.Callback() {
				
				@Override
				public void onCompleted(Response response) {
					try {
						if (response != null) {
							FacebookRequestError error = response
									.getError();
							// A Graph API error becomes a failure for the listener; otherwise the
							// new post's id is read from the "id" field of the response JSON.
							if (error != null) {
								onPublishFailed(false);
								Log.e(getClass().getSimpleName(),
										"FacebookRequestError: "
												+ error.getErrorMessage());
							} else {
								// If reading the id throws, the catch below logs it and reports a
								// failure instead of success.
								onPublishSuccess(response.getGraphObject().getInnerJSONObject().getString("id"));
								Log.e(getClass().getSimpleName(),
										"FacebookRequest success");
							}
						} else {
							// A null response is only logged, so the listener gets neither success
							// nor failure.
							Log.e(getClass().getSimpleName(),
									"POST Response is NULL");
						}
					} catch (Exception e) {
						Log.e(getClass().getSimpleName(), "error "+ e.getMessage(), e);
						onPublishFailed(false);
					}
				}
			};
			Request request=new Request(session, "me/feed",content, HttpMethod.POST, callback);
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
		
	}

	public interface SportanFacebookUtilPublishResponse {
		public void onPublishSuccess(String postId);
		public void onPublishFailed(boolean pendingPublishReauthorization);
	}
	
	public interface SportanFacebookUtilUserFetched {
		public void onUserFetched(GraphUser user);
	}




}

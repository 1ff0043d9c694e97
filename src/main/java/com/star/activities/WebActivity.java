/*
 * Shows a page from the "url" intent extra in a WebView with JavaScript on and no title bar. The
 * nested StarViewClient reports page events to the activity through CallBack.notify. "SHOW" and
 * "HIDE" drive the shared progress dialog as each page starts and finishes. A finished URL
 * containing the LinkedIn or Twitter OAuth marker has its query string passed back. notify returns
 * that string as a result extra, "data" for LinkedIn and "callBackData" for Twitter, with
 * RESULT_OK, and then finishes the activity.
 */
package com.star.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.star.interfaces.CallBack;
import com.star.utils.StarProgressDialog;

public class WebActivity extends Activity implements View.OnClickListener, CallBack{
	private WebView webview;	
	private String url;
	private StarViewClient client;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
		
		WebView webview = new WebView(this);
		setContentView(webview);
		// The dialog goes up before loading begins; onPageStarted shows it again through "SHOW".
		StarProgressDialog.getInstanse().showDialog(this,null);
		url=getIntent().getStringExtra("url");		
		
		client=new StarViewClient();
		// The listener is set before loadUrl, so the first page's events already reach notify.
		client.setListener(this);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(client);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		
	}
	class StarViewClient extends WebViewClient {
		private CallBack callback;

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (callback != null) {
				callback.notify(null, "SHOW");
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (callback != null) {
				callback.notify(null, "HIDE");
			}
			if (url.contains("x-oauthflow-linkedin")) {
				// The query string is everything after the first '?'. For example,
				// "...x-oauthflow-twitter?oauth_token=a&oauth_verifier=b" yields
				// "oauth_token=a&oauth_verifier=b". With no '?', indexOf gives -1 and the whole
				// URL is passed.
				String queryString = url.substring(url.indexOf("?") + 1, url.length());
				if (callback != null) {
					callback.notify(queryString, "LINKEDIN_DATA");
				}
			}
			if (url.contains("x-oauthflow-twitter")) {
				String queryString = url.substring(url.indexOf("?") + 1, url.length());
				if (callback != null) {
					callback.notify(queryString, "TWITTER_DATA");
				}
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this same WebView, and returning true tells WebView
			// the app handled it, so no external browser opens.
			view.loadUrl(url);
			return true;
		}

		public void setListener(CallBack callback) {
			this.callback = callback;
		}
	}
	@Override
	public void notify(Object data, String answerCode) {
		// Codes are compared ignoring case and each is checked on its own; the two OAuth branches
		// end the activity through finish.
		if (answerCode.equalsIgnoreCase("SHOW")) {
			StarProgressDialog.getInstanse().showDialog(this, null);
		}
		if (answerCode.equalsIgnoreCase("HIDE")) {
			StarProgressDialog.getInstanse().hideDialog();
		}

		if (answerCode.equalsIgnoreCase("LINKEDIN_DATA")) {
			String _url = (String) data;
			Intent intent = new Intent();
			intent.putExtra("data", _url);
			setResult(RESULT_OK, intent);
			finish();
		}
		if (answerCode.equalsIgnoreCase("TWITTER_DATA")) {
			String _url = (String) data;
			Intent intent = new Intent();
			intent.putExtra("callBackData", _url);
			setResult(RESULT_OK, intent);
			finish();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return super.onKeyDown(keyCode, event);
	}
}

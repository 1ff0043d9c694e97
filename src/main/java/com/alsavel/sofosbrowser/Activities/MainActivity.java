/*
 * Runs a single-screen browser. A WebView shows either a page typed into the address field or the
 * "url" extra of the launching intent. The bookmark button saves the current page through a
 * database manager, and other screens reach that manager through the static getDataManager. The
 * favourites and about buttons only start those activities.
 */
package com.alsavel.sofosbrowser.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.alsavel.sofosbrowser.R;
import com.ixvaria.dbmodel.Bookmarks;
import com.ixvaria.localdb.CBDataBaseManager;

public class MainActivity extends Activity {

	/**
	 * Static so other activities can read it through getDataManager; every onCreate replaces it,
	 * and it stays null until the first onCreate runs.
	 */
	private static CBDataBaseManager dataManager;
	private WebView webView;
	private EditText editTextUrl;
	private Button buttonGo;
	private Button buttonAddBookmark;
	private Button buttonFavourites;
	private Button buttonAboutUs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		dataManager = new CBDataBaseManager(this, false);

		webView = (WebView) findViewById(R.id.webView);
		editTextUrl = (EditText) findViewById(R.id.editTextUrl);
		buttonGo = (Button) findViewById(R.id.buttonGo);
		buttonAddBookmark = (Button) findViewById(R.id.buttonAddBookmark);
		buttonFavourites = (Button) findViewById(R.id.buttonFavourites);
		buttonAboutUs = (Button) findViewById(R.id.buttonAboutUs);

		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing each
		// link to another app.
		webView.setWebViewClient(new WebViewClient());

		String url = getIntent().getStringExtra("url");
		if (url != null) {
			loadUrl(url);
		}

		buttonGo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// guessUrl adds a scheme when the typed text lacks one, so a bare host name still
				// loads.
				loadUrl(URLUtil.guessUrl(editTextUrl.getText().toString()));
			}
		});

		buttonAddBookmark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = webView.getUrl();
				// getUrl is null before any page has loaded, and the existence check keeps to one
				// stored row per URL.
				if (url != null && !dataManager.isBookMarkExists(url)) {
					dataManager.addBookmark(new Bookmarks(0, url, webView.getTitle()));
				}
			}
		});

		buttonFavourites.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FavouriteList.class));
			}
		});

		buttonAboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, AboutUsActivity.class));
			}
		});
	}

	private void loadUrl(String url) {
		// Shows the address actually loaded, so after guessUrl the field holds the completed form.
		editTextUrl.setText(url);
		webView.loadUrl(url);
	}

	public static CBDataBaseManager getDataManager() {
		return dataManager;
	}
}

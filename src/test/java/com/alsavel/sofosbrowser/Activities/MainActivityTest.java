/*
 * Checks the browser screen under Robolectric: opening typed addresses and a url extra, adding the
 * shown page to favourites, and opening and leaving the about screen. The browse and loadedUrl
 * helpers are package-level statics because FavouriteListTest uses them as well. Loaded pages are
 * read from the WebView shadow's last loaded url, since no page is really fetched.
 */
package com.alsavel.sofosbrowser.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.alsavel.sofosbrowser.R;
import com.ixvaria.dbmodel.Bookmarks;
import com.ixvaria.localdb.CBDataBaseManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@After
	public void closeDatabase() {
		OpenHelperManager.releaseHelper();
		// The helper lives in a static field; clearing it here stops the next test from reusing
		// the released one.
		CBDataBaseManager.helper = null;
	}

	static void browse(MainActivity main, String address) {
		((EditText) main.findViewById(R.id.editTextUrl)).setText(address);
		// The Go button loads whatever the address field holds.
		main.findViewById(R.id.buttonGo).performClick();
	}

	static String loadedUrl(MainActivity main) {
		return shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	@Test
	public void loadsTypedAddressAndUrlExtra() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		browse(main, "example.com");
		assertEquals("http://example.com/", loadedUrl(main));

		// A url extra is opened when the activity starts, which is how the favourites list sends a
		// chosen bookmark back.
		Intent intent = new Intent().putExtra("url", "http://example.org/news");
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals("http://example.org/news", loadedUrl(main));
	}

	@Test
	public void addsPageShownToFavouritesOnce() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		browse(main, "http://example.com/a");
		main.findViewById(R.id.buttonAddBookmark).performClick();
		// A second press on the same page must not store it again.
		main.findViewById(R.id.buttonAddBookmark).performClick();
		browse(main, "http://example.com/b");
		main.findViewById(R.id.buttonAddBookmark).performClick();

		List<Bookmarks> saved = MainActivity.getDataManager().getAllBookmarks();
		assertEquals(2, saved.size());
		assertEquals("http://example.com/a", saved.get(0).getUrl());
		assertEquals("http://example.com/b", saved.get(1).getUrl());
		// The stored title is the one that the WebView reports for the page.
		assertEquals(((WebView) main.findViewById(R.id.webView)).getTitle(), saved.get(1).getTitle());
	}

	@Test
	public void aboutOpensAndItsBackButtonReturns() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.buttonAboutUs).performClick();
		Intent about = shadowOf(main).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());

		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		aboutUs.findViewById(R.id.image_btn_Back).performClick();
		// The back button starts the browser again and also finishes the about screen.
		assertEquals(MainActivity.class.getName(), shadowOf(aboutUs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(aboutUs.isFinishing());
	}
}

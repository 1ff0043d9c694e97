/*
 * Drives the bookmark list screen end to end under Robolectric: each test saves pages from a real
 * MainActivity, presses its favourites button, starts FavouriteList from the recorded intent and
 * then checks the list, its dialogs and the stored bookmarks. The helpers need a set order, since
 * openFavourites needs bookmarks already added through addFavourite and it sets the fields that
 * later steps read. The bookmark query runs at once, but its result still comes through the main
 * looper, so each step that expects a changed list idles that looper first. The static database
 * helper is released and cleared after each test.
 */
package com.alsavel.sofosbrowser.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavel.sofosbrowser.R;
import com.ixvaria.localdb.CBDataBaseManager;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class FavouriteListTest {

	private MainActivity main;
	private FavouriteList favourites;
	/**
	 * Set by openFavourites; the pause and resume test uses it to drive the list screen's
	 * lifecycle.
	 */
	private ActivityController<FavouriteList> favouritesController;

	@Before
	public void openBrowser() {
		// LoadBookMarks runs its query at once, its result when the main looper idles
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// setupActivity runs create, start and resume, so the browser's views and click handlers
		// exist before any test uses them.
		main = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void closeDatabase() {
		OpenHelperManager.releaseHelper();
		// The helper is kept in a static field, so it is cleared here to keep the next test from
		// picking up the one released above.
		CBDataBaseManager.helper = null;
	}

	private void addFavourite(String url) {
		// The address is loaded first because the add button saves whatever page the browser
		// shows.
		MainActivityTest.browse(main, url);
		main.findViewById(R.id.buttonAddBookmark).performClick();
	}

	private ListView openFavourites() {
		main.findViewById(R.id.buttonFavourites).performClick();
		// Robolectric only records the intent that the button fires, so the list activity is built
		// by hand from that intent, keeping its extras.
		Intent intent = shadowOf(main).getNextStartedActivity();
		favouritesController = Robolectric.buildActivity(FavouriteList.class, intent).setup();
		favourites = favouritesController.get();
		// Delivers the bookmark query's result, which arrives on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) favourites.findViewById(R.id.list);
	}

	private String row(ListView list, int position) {
		// Asks the adapter for a fresh row instead of reading the ListView's children, so no
		// layout pass is needed.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.textViewBookMarkTitle)).getText() + " "
				+ ((TextView) row.findViewById(R.id.textViewBookMarkUrlItem)).getText();
	}

	private Dialog longPress(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Calls the long-press listener directly and passes the position as the row id too; the
		// dialog it opens is then fetched as the latest one shown.
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		return ShadowDialog.getLatestDialog();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsEachSavedBookmark() {
		addFavourite("http://example.com/a");
		addFavourite("http://example.com/b");
		ListView list = openFavourites();
		// A page added from an address shows that address as both its title and its url here, so
		// each row reads it twice.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("http://example.com/a http://example.com/a", row(list, 0));
		assertEquals("http://example.com/b http://example.com/b", row(list, 1));
	}

	@Test
	public void showsAnEmptyListWithNoneSaved() {
		ListView list = openFavourites();
		// With no bookmarks the screen sets no adapter at all, rather than an empty one.
		assertNull(list.getAdapter());
	}

	@Test
	public void tapOpensTheFavouriteInTheBrowser() {
		addFavourite("http://example.com/a");
		addFavourite("http://example.com/b");
		ListView list = openFavourites();
		// Clicks the second row, so the browser must open with b and not with the first entry.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

		Intent intent = shadowOf(favourites).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity opened = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertEquals("http://example.com/b", MainActivityTest.loadedUrl(opened));
	}

	@Test
	public void editSavesTitleAndUrl() {
		addFavourite("http://example.com/a");
		addFavourite("http://example.com/b");
		ListView list = openFavourites();
		Dialog dialog = longPress(list, 1);
		EditText title = (EditText) dialog.findViewById(R.id.editTextBookMarkTitle);
		EditText url = (EditText) dialog.findViewById(R.id.editTextBookMarkurl);
		// The edit dialog opens with the stored url and its fields locked. The first Save press
		// only unlocks them, and the second press stores the edits.
		assertEquals("http://example.com/b", url.getText().toString());
		assertFalse(url.isEnabled());

		click(dialog, R.id.buttonSave);
		assertTrue(title.isEnabled() && url.isEnabled());
		title.setText("News");
		url.setText("http://example.com/news");
		click(dialog, R.id.buttonSave);

		assertFalse(dialog.isShowing());
		assertEquals("http://example.com/a http://example.com/a", row(list, 0));
		assertEquals("News http://example.com/news", row(list, 1));
		// Checks storage as well as the row: the second saved bookmark now carries the new title.
		assertEquals("News", MainActivity.getDataManager().getAllBookmarks().get(1).getTitle());
	}

	@Test
	public void deleteRemovesTheFavourite() {
		addFavourite("http://example.com/a");
		addFavourite("http://example.com/b");
		ListView list = openFavourites();
		// Deleting the first row leaves b alone at position 0, in both the list and the database.
		click(longPress(list, 0), R.id.buttonDelete);

		assertEquals(1, list.getAdapter().getCount());
		assertEquals("http://example.com/b http://example.com/b", row(list, 0));
		assertEquals(1, MainActivity.getDataManager().getAllBookmarks().size());
	}

	@Test
	public void returningChangesTheShownListOnlyOnTheMainThread() {
		addFavourite("http://example.com/a");
		ListView list = openFavourites();
		// This bookmark is added while the list screen is open, so only a reload can show it.
		addFavourite("http://example.com/b");
		// Pausing and resuming starts that reload, but its result waits on the main looper, so the
		// count stays at 1 until the idle below.
		favouritesController.pause().resume();
		assertEquals(1, list.getAdapter().getCount());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("http://example.com/b http://example.com/b", row(list, 1));
	}
}

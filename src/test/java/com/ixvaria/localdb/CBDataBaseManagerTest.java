/*
 * Checks that dropping and recreating the bookmark tables clears their rows and leaves them ready
 * for new inserts.
 */
package com.ixvaria.localdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ixvaria.dbmodel.Bookmarks;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CBDataBaseManagerTest {

	@After
	public void closeDatabase() {
		OpenHelperManager.releaseHelper();
		// The helper is static, so it is cleared after release to keep it out of the next test.
		CBDataBaseManager.helper = null;
	}

	@Test
	public void droppedAndRecreatedTableIsEmptyAndTakesBookmarks() throws Exception {
		CBDataBaseManager manager = new CBDataBaseManager(RuntimeEnvironment.getApplication(), false);
		manager.addBookmark(new Bookmarks(0, "http://example.com/a", "A"));
		manager.addBookmark(new Bookmarks(0, "http://example.com/b", "B"));

		manager.dropAllTables(null);
		manager.reCreateAllTables();
		// An empty table gives null from getAllBookmarks, not an empty list.
		assertNull(manager.getAllBookmarks());

		manager.addBookmark(new Bookmarks(0, "http://example.com/c", "C"));
		// After the recreate, the first stored bookmark is the new one, so none of the dropped
		// rows came back.
		assertEquals("C", manager.getAllBookmarks().get(0).getTitle());
	}
}

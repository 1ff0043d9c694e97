/*
 * Wraps the shared helper with bookmark operations: add, check whether a URL exists, update URL
 * and title by id, delete by URL, and fetch all. The helper sits in a static field, so all
 * instances share one. The constructor always fetches it from OpenHelperManager when isDropped is
 * true, and otherwise only when none is held yet. Passing true also calls getWritableDatabase,
 * which creates the database and runs onCreate if it is missing. The bookmark operations catch
 * their exceptions, so a failure shows up as false, null or no change rather than a thrown error.
 */
package com.ixvaria.localdb;

import android.content.Context;
import android.util.Log;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.ixvaria.dbmodel.Bookmarks;

import java.sql.SQLException;
import java.util.List;

public class CBDataBaseManager {

	private Context context;
	int counter = 0;
	private final String TAG = CBDataBaseManager.class.getName();

	public static CBDataBaseHelper helper;

	public CBDataBaseManager(Context context, boolean isDropped) {
		this.context = context;
		if (isDropped) {
			helper = OpenHelperManager.getHelper(context.getApplicationContext(),
					CBDataBaseHelper.class);
			// Opening the writable database forces creation or an open now, instead of on the
			// first query.
			helper.getWritableDatabase();
		} else {
			if (helper == null) {
				helper = OpenHelperManager.getHelper(context.getApplicationContext(),
						CBDataBaseHelper.class);
			} else {
				Log.e(TAG, "No HELPER");
			}
		}
	}

	public void dropAllTables(ConnectionSource connectionSource)
			throws SQLException {
		// The parameter is not consulted; the helper's own connection source is always passed.
		helper.dropAllTables(helper.getConnectionSource());
	}

	public void reCreateAllTables() throws SQLException {
		helper.createTables(helper.getConnectionSource());
	}

	protected CBDataBaseHelper getHelper() {
		return helper;
	}

	protected void setHelper(CBDataBaseHelper dbHelper) {
		helper = dbHelper;
	}

	public void addBookmark(Bookmarks bookmark) {
		try {
			// The DAO inserts the object as a new row; any exception is swallowed, so a failed
			// insert looks the same as a successful one.
			helper.getBookmarksManager().create(bookmark);
		} catch (Exception e) {

		}
	}

	public boolean isBookMarkExists(String Url) {

		List<Bookmarks> list;
		boolean retVal = false;

		try {
			// QueryBuilder for query building
			QueryBuilder<Bookmarks, Integer> queryBuilder = helper.getBookmarksManager().queryBuilder();

			Where where = queryBuilder.where();
			where.eq("url", Url);
			PreparedQuery<Bookmarks> preparedQuery = queryBuilder.prepare();
			list = helper.getBookmarksManager().query(preparedQuery);
			// One or more matching rows gives true; a query failure falls through to false, the
			// same as no match.
			if (list != null && list.size() > 0) {
				retVal = true;
			}

		} catch (Exception e) {
			Log.e(TAG, "getEndUserDetails() Sql error" + e.getMessage());
		}
		return retVal;
	}

	public void updateBookMark(int ID, String Url, String title) {

		try {
			// QueryBuilder for query building

			UpdateBuilder<Bookmarks, Integer> updateBuilder = helper.getBookmarksManager().updateBuilder();

			Where<Bookmarks, Integer> whereUp = updateBuilder.where();
			// Only rows whose id equals ID are changed; if none match, the update alters nothing
			// and raises no error.
			whereUp.eq("id", ID);

			updateBuilder.updateColumnValue("url", Url);

			updateBuilder.updateColumnValue("title", title);

			updateBuilder.update();

		} catch (Exception e) {
			Log.e(TAG, "getEndUserDetails() Sql error" + e.getMessage());
		}

	}

	public void deleteBookmark(String url) {

		List<Bookmarks> list;

		try {
			// QueryBuilder for query building

			QueryBuilder<Bookmarks, Integer> queryBuilder = helper.getBookmarksManager().queryBuilder();
			Where where = queryBuilder.where();
			where.eq("url", url);
			PreparedQuery<Bookmarks> preparedQuery = queryBuilder.prepare();
			list = helper.getBookmarksManager().query(preparedQuery);
			// The delete runs only when the query found a match, and it removes every row with
			// that URL, so duplicates all go.
			if (list != null && list.size() > 0) {
				DeleteBuilder<Bookmarks, Integer> deleteBuilder=helper.getBookmarksManager().deleteBuilder();
				deleteBuilder.where().eq("url", url);
				helper.getBookmarksManager().delete(deleteBuilder.prepare());
			}
		} catch (Exception e) {
			Log.e(TAG, "getEndUserDetails() Sql error" + e.getMessage());
		}
	}

	public List<Bookmarks> getAllBookmarks() {
		List<Bookmarks> list = null;
		try {
			List<Bookmarks> listBookmarks=helper.getBookmarksManager().queryForAll();
			// An empty table returns null rather than an empty list, and so does a query failure;
			// callers must check for null.
			if(listBookmarks.size()>0){
				list=listBookmarks;
			}

		} catch (Exception e) {

		}
		return list;

	}

	

}

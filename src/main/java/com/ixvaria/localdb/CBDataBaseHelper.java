/*
 * Opens an ORMLite-managed SQLite database named ixvaria.db that holds one Bookmarks table, and
 * hands out a cached DAO for that table. On first creation, onCreate turns on foreign keys when
 * the connection is writable, creates the table, and then loads the DAO in a finally block, so
 * loading is tried even when table creation failed. getBookmarksManager loads the DAO lazily, so
 * it is also available when the database already existed and onCreate did not run. createTables
 * and dropAllTables use the helper's own connection source when they are given null.
 */
package com.ixvaria.localdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.ixvaria.dbmodel.Bookmarks;

import java.sql.SQLException;

public class CBDataBaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Class.toString prefixes "class ", so the log tag reads "class
	 * com.ixvaria.localdb.CBDataBaseHelper".
	 */
	private final String TAG = CBDataBaseHelper.class.toString();
	
	private static final String DATABASE_NAME = "ixvaria.db";

	// increment the DATABASE_VERSION if you want to create new tables or
	// change the schema
	public static final int DATABASE_VERSION = 1;

	private Context context;
	
	private Dao<Bookmarks, Integer> daoBookmarks = null;
	
	public CBDataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			if (!database.isReadOnly()) {
				// enable foreign key support
				database.execSQL("PRAGMA foreign_keys=ON;");
			}

			createTables(connectionSource);

		} catch (SQLException e) {
			Log.e(TAG, "onCreate", e);
			return;
		} finally {
			// This runs even after the early return in the catch, so the DAO is always requested
			// once onCreate ends.
			loadManager();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
	}

	public void createTables(ConnectionSource connectionSource) throws SQLException {
		if (connectionSource == null) {
			connectionSource = getConnectionSource();
		}
		// An existing Bookmarks table is left untouched, so calling this again on a built schema
		// does no harm.
		TableUtils.createTableIfNotExists(connectionSource, Bookmarks.class);
	}

	protected void dropAllTables(ConnectionSource connectionSource)
			throws SQLException {
		if (connectionSource == null) {
			connectionSource = getConnectionSource();
		}
		TableUtils.dropTable(connectionSource, Bookmarks.class, true);
	}

	

	public void loadManager() {
		try {
			daoBookmarks = getDao(Bookmarks.class);
		} catch (SQLException e) {
			Log.e(TAG, "Unable to load managers", e);
		}
	}

	public Dao<Bookmarks, Integer> getBookmarksManager() {
		// A failed load leaves the field null, so the next call tries again and may still return
		// null.
		if (daoBookmarks == null)
			loadManager();
		return daoBookmarks;
	}
	
}

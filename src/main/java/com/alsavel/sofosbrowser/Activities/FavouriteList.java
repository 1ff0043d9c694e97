/*
 * Lists saved bookmarks, reloading them from MainActivity's data manager on each resume through a
 * background task, and opens a tapped bookmark's URL in MainActivity as the "url" extra. A long
 * press opens a dialog where the title and URL can be edited and saved by id, or the bookmark
 * deleted by URL; each change re-runs the loader. bookmarksList is the one list handed to the
 * adapter, so reloads refill it in place rather than building a new adapter.
 */
package com.alsavel.sofosbrowser.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.alsavel.sofosbrowser.R;
import com.ixvaria.adapter.FavouriteAdapter;
import com.ixvaria.dbmodel.Bookmarks;

import java.util.ArrayList;
import java.util.List;

public class FavouriteList extends Activity {

	private ListView listView;
	/**
	 * Backing list shared with FavouriteAdapter; LoadBookMarks clears and refills it.
	 */
	private List<Bookmarks> bookmarksList = new ArrayList<Bookmarks>();
	private FavouriteAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fav_list);

		listView = (ListView) findViewById(R.id.list);

		// A tap replaces this screen with MainActivity, and finish keeps the list off the back
		// stack.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bookmarks bookmarks = adapter.getItem(position);

				Intent i = new Intent(getApplicationContext(),
						MainActivity.class);
				i.putExtra("url", bookmarks.getUrl());
				startActivity(i);
				finish();

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				Bookmarks bookmarks = adapter.getItem(position);
				customDialog(bookmarks.getTitle(), bookmarks.getUrl(),
						position, bookmarks.getId());

				// Returning true consumes the long press so the short-click listener does not also
				// fire.
				return true;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here picks up bookmarks added or changed while this screen was in the
		// background.
		new LoadBookMarks().execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Shows a non-cancelable progress dialog, reads all bookmarks off the UI thread, then rebuilds
	 * bookmarksList on the UI thread from the result.
	 */
	private class LoadBookMarks extends AsyncTask<Void, Void, Void> {
		private ProgressDialog progressDialog = null;
		private List<Bookmarks> bookmarksDatabase = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(FavouriteList.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			// Only the fetch runs here; the list and adapter are touched in onPostExecute, which
			// runs on the UI thread.
			bookmarksDatabase = MainActivity.getDataManager().getAllBookmarks();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (bookmarksList.size() > 0) {
				bookmarksList.clear();
			}
			if (adapter != null) {
				if (adapter.getCount() > 0) {
					adapter.clear();
				}
			}
			// Each row is copied into a new Bookmarks from its id, URL and title; a null or empty
			// result leaves the list empty.
			if (bookmarksDatabase != null && bookmarksDatabase.size() > 0) {
				for (int i = 0; i < bookmarksDatabase.size(); i++) {
					bookmarksList.add(new Bookmarks(bookmarksDatabase.get(i)
							.getId(), bookmarksDatabase.get(i).getUrl(),
							bookmarksDatabase.get(i).getTitle()));
				}
			}

			// The adapter is made once, and only when at least one bookmark exists; with zero rows
			// on the first load the ListView has no adapter until a later reload finds some.
			if (adapter == null) {
				if (bookmarksList.size() > 0) {
					adapter = new FavouriteAdapter(FavouriteList.this, 0,
							android.R.layout.simple_list_item_1, bookmarksList);
					listView.setAdapter(adapter);
				}

			}
			// The size check also keeps this from calling a null adapter when no bookmarks have
			// ever been loaded.
			if (bookmarksList.size() > 0) {
				adapter.notifyDataSetChanged();
			}
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Builds an untitled dialog prefilled with the bookmark's title and URL; position picks the
	 * adapter row to remove and bookMarkId the record to update.
	 */
	private void customDialog(String title, String url, final int position,
			final int bookMarkId) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.fav_list_dialog);
		final EditText editTextTitle = (EditText) dialog
				.findViewById(R.id.editTextBookMarkTitle);
		final EditText editTextUrl = (EditText) dialog
				.findViewById(R.id.editTextBookMarkurl);
		editTextTitle.setText(title);
		editTextUrl.setText(url);

		Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
		final Button buttonSave = (Button) dialog.findViewById(R.id.buttonSave);
		Button buttonDelete = (Button) dialog.findViewById(R.id.buttonDelete);

		buttonDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletion is keyed by the URL text in the field at click time, not by bookMarkId.
				MainActivity.getDataManager().deleteBookmark(
						editTextUrl.getText().toString());
				adapter.removeItem(position);
				adapter.notifyDataSetChanged();
				new LoadBookMarks().execute();
				dialog.dismiss();
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		buttonSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button label doubles as the mode: a press labelled "Edit" unlocks both
				// fields and relabels to "Save"; any other label locks them, writes the update by
				// id, reloads the list and closes the dialog.
				if (buttonSave.getText().toString().equals("Edit")) {
					editTextTitle.setEnabled(true);
					editTextUrl.setEnabled(true);
					buttonSave.setText("Save");
				} else {
					editTextTitle.setEnabled(false);
					editTextUrl.setEnabled(false);

					MainActivity.getDataManager().updateBookMark(
							bookMarkId,
							editTextUrl.getText().toString(),
							editTextTitle.getText().toString());
					new LoadBookMarks().execute();
					buttonSave.setText("Edit");
					dialog.dismiss();
				}

			}
		});

		dialog.show();

	}

	/**
	 * Hides the soft keyboard for the window that holds the given view.
	 */
	void hideKeyboard(View text) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}
}

/*
 * Binds each Bookmarks to a fav_list_item row showing its title and URL. The list passed to the
 * constructor is kept as items, so the row count follows changes the caller makes to that same
 * list once notifyDataSetChanged is called.
 */
package com.ixvaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsavel.sofosbrowser.R;
import com.ixvaria.dbmodel.Bookmarks;

import java.util.List;

public class FavouriteAdapter extends ListArrayAdapter<Bookmarks> {

	private Context context;

	public FavouriteAdapter(Context context, int resource, int textViewResourceId,
			List<Bookmarks> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
		this.items = objects;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		Bookmarks bookmarks = getItem(position);

		// add the row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context.getApplicationContext())
					.inflate(R.layout.fav_list_item, null);
			holder = new ViewHolder();
		
			
			holder.textViewBookmark = (TextView) convertView
					.findViewById(R.id.textViewBookMarkUrlItem);
			holder.textViewBookMarkTitle = (TextView) convertView
					.findViewById(R.id.textViewBookMarkTitle);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both texts are set on every call because a recycled row still shows its previous
		// bookmark.
		holder.textViewBookMarkTitle.setText(bookmarks.getTitle());
		holder.textViewBookmark.setText(bookmarks.getUrl());

		return convertView;
	}

	private static class ViewHolder {
		TextView textViewBookmark, textViewBookMarkTitle;
		
	}
}

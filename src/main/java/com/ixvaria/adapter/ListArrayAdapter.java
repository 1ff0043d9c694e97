/*
 * ArrayAdapter that keeps a reference to the list it was built from, so removeItem deletes an
 * entry by position from that backing list.
 */
package com.ixvaria.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class ListArrayAdapter<T> extends ArrayAdapter<T> {

	protected List<T> items;

	public ListArrayAdapter(Context context, int resource, int textViewResourceId,
			List<T> objects) {
		super(context, resource, textViewResourceId, objects);
		this.items = objects;
	}

	public void removeItem(int position) {
		items.remove(position);
	}
}

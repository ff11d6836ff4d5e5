/*
 * Adapts a list of IconText items for a ListView, creating a new IconifiedTextView for every row
 * from the item at that position.
 */
package com.obrofen.taskManagerLite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each IconText of the list as an IconifiedTextView row.
 */
public class IconTextArrayAdapter extends ArrayAdapter<IconText> {

	/**
	 * ArrayAdapter keeps the list, and getItem reads each row's IconText from it by position.
	 */
	public IconTextArrayAdapter(Context context, int textViewResourceId, List<IconText> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is built from its IconText's state at this time, so it is never reused.
		return new IconifiedTextView(getContext(), getItem(position));
	}
}

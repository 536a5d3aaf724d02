/*
 * Binds the given list to list_row views by position, reusing recycled rows, and fetches
 * thumbnails through the single image loader that AppController holds.
 */
package com.drarira.rustom.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.drarira.rustom.R;
import com.drarira.rustom.app.AppController;
import com.drarira.rustom.model.ClipItem;

import java.util.List;

/**
 * Shows each clip as a row: its thumbnail, title and description.
 */
public class ClipListAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Kept by reference, so edits to the caller's list appear once the list view is told the data
	 * changed.
	 */
	private List<ClipItem> clipItems;

	public ClipListAdapter(Activity activity, List<ClipItem> clipItems) {
		this.activity = activity;
		this.clipItems = clipItems;
	}

	@Override
	public int getCount() {
		return clipItems.size();
	}

	@Override
	public Object getItem(int position) {
		return clipItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the row and not the clip if the list
		// changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row still shows the previous item, which is why all three fields are set
		// below on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_row, parent, false);
		}
		ClipItem item = clipItems.get(position);
		((NetworkImageView) convertView.findViewById(R.id.thumbnail)).setImageUrl(item.getThumb(),
				AppController.getInstance().getImageLoader());
		((TextView) convertView.findViewById(R.id.title)).setText(item.getTitle());
		((TextView) convertView.findViewById(R.id.desc)).setText(item.getDesc());
		return convertView;
	}
}

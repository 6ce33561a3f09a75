/*
 * Shows one text row per string in items. Rows are inflated from layout_menu_item only when the
 * list has no recycled row to reuse, and one inflater, taken from the parent's context on the
 * first call, serves every later row.
 */
package com.alrilia.colorformula.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilia.colorformula.R;

/**
 * Rows of the side menu, one label each. The row position is what MenuFragment posts.
 */
public class MenuAdapter extends BaseAdapter {

	private String[] items;

	private LayoutInflater inflater;

	public MenuAdapter(String[] items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null array counts as zero rows, so the list asks for no positions and getItem and
		// getView never index into null.
		return items == null ? 0 : items.length;
	}

	@Override
	public Object getItem(int position) {
		return items[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = inflater.inflate(R.layout.layout_menu_item, parent, false);
		}
		TextView label = (TextView) convertView.findViewById(R.id.menu_item_text);
		label.setText(items[position]);
		return convertView;
	}
}

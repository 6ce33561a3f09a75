/*
 * Shows a fixed list of named search parameters, each with a value and a highlighted selected row.
 * The names come in through the constructor, and a parallel array of values, the same length, is
 * filled through setItem. getView puts the name and the value into each row and picks the row
 * background from the selected position. Rows reuse their views through a ViewHolder kept in the
 * view tag.
 */
package com.alrilia.colorformula.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.ui.ColorfulTextView;

public class SearchParameterAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	/**
	 * Same length and indexing as names. A slot stays null until setItem fills it or getView first
	 * renders that row.
	 */
	private DropDownListContent[] list;

	private String[] names;

	/**
	 * -1 matches no position, so no row is highlighted at first. A new value only shows once the
	 * list redraws its rows.
	 */
	private int selected = -1;

	public SearchParameterAdapter(String[] words) {
		names = words;
		list = new DropDownListContent[names.length];
	}

	public void setSelected(int select) {
		this.selected = select;
	}

	public int getSelected() {
		return selected;
	}

	@Override
	public int getCount() {
		return names == null ? 0 : names.length;
	}

	@Override
	public DropDownListContent getItem(int position) {
		// Returns null for a position that has been neither set nor rendered.
		return list[position];
	}

	public void setItem(int position, DropDownListContent content) {
		list[position] = content;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Puts an empty placeholder in the slot, so getItem returns non-null for any row that has
		// been shown.
		if (list[position] == null) {
			list[position] = new DropDownListContent();
		}
		DropDownListContent info = list[position];

		ViewHolder holder;
		if (view == null) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(parent.getContext());
			}
			// Passing parent with false gives the row the parent's layout params but leaves
			// attaching it to the list.
			view = mInflater
					.inflate(
							R.layout.layout_detail_search_parameter_item,
							parent, false);
			holder = new ViewHolder();
			holder.parameterName = (TextView) view
					.findViewById(R.id.detail_search_parameter_list_parameter_name);
			holder.parameterValue = (ColorfulTextView) view
					.findViewById(R.id.detail_search_parameter_list_parameter_value);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.parameterName.setText(names[position]);
		if (info == null) {
			holder.parameterValue.setText(null);
			holder.parameterValue.setTextColor(Color.LTGRAY);
		} else {
			holder.parameterValue.setText(info.getValue());
			holder.parameterValue.setTextColor(Color.RED);
		}
		// Both branches set a background, because a recycled view would otherwise keep the
		// highlight from the row it showed before.
		if (position == selected) {
			view.setBackgroundResource(R.drawable.bg_detail_search_parameter_list_selected);
		} else {
			view.setBackgroundResource(R.drawable.bg_transparent);
		}
		return view;
	}

	private static class ViewHolder {
		TextView parameterName;
		ColorfulTextView parameterValue;
	}

}

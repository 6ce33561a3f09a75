package com.alrilia.colorformula.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;

import java.util.ArrayList;

/**
 * The values of the chosen search parameter; the picked row is highlighted as in
 * SearchParameterAdapter.
 */
public class SearchParameterValueAdapter extends BaseAdapter {

	private LayoutInflater mInflater;

	private ArrayList<DropDownListContent> values;

	private int selected = -1;

	public SearchParameterValueAdapter(ArrayList<DropDownListContent> values) {
		setValues(values);
	}

	/**
	 * null means no values. The list is kept as given (it may be a cached list, so it is never
	 * changed here), and the selection is cleared.
	 */
	public void setValues(ArrayList<DropDownListContent> values) {
		this.values = values == null ? new ArrayList<DropDownListContent>() : values;
		selected = -1;
	}

	public void setSelected(int select) {
		this.selected = select;
	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public DropDownListContent getItem(int position) {
		return values.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (mInflater == null) {
				mInflater = LayoutInflater.from(parent.getContext());
			}
			view = mInflater.inflate(R.layout.layout_search_parameter_value_item, parent, false);
		}
		TextView value = (TextView) view.findViewById(R.id.search_parameter_value_text);
		value.setText(values.get(position).getValue());
		if (position == selected) {
			view.setBackgroundResource(R.drawable.bg_detail_search_parameter_list_selected);
		} else {
			view.setBackgroundResource(R.drawable.bg_transparent);
		}
		return view;
	}
}

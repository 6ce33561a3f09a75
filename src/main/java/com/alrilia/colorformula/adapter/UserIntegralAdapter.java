/*
 * Shows a user's point history as list rows of score, gold, silver, content and date. Entries
 * build up in one list through addHistories and are never cleared, so repeated loads append to
 * what is already shown. getView builds or reuses a row through a ViewHolder kept in the view tag.
 */
package com.alrilia.colorformula.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.user.PointHistory;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

public class UserIntegralAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Only grows, because addHistories appends and nothing removes entries.
	 */
	private ArrayList<PointHistory> histories = new ArrayList<PointHistory>();

	/**
	 * A null or empty list is ignored. Nothing here tells the list to refresh, so the caller must
	 * do that after adding.
	 */
	public void addHistories(ArrayList<PointHistory> list) {
		if (list != null && list.size() > 0) {
			histories.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return histories.size();
	}

	@Override
	public Object getItem(int position) {
		return histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder holder;
		if (view == null) {
			if (inflater == null) {
				inflater = LayoutInflater.from(parent.getContext());
			}
			// Inflating with a null root ignores the layout's root layout params, and the
			// SuppressLint above silences the lint warning for it.
			view = inflater.inflate(R.layout.layout_user_integral_item, null);
			holder = new ViewHolder();
			holder.score = (TextView) view
					.findViewById(R.id.user_integral_item_score);
			holder.gold = (TextView) view
					.findViewById(R.id.user_integral_item_gold);
			holder.silver = (TextView) view
					.findViewById(R.id.user_integral_item_silver);
			holder.content = (TextView) view
					.findViewById(R.id.user_integral_item_content);
			holder.date = (TextView) view
					.findViewById(R.id.user_integral_item_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		PointHistory history = histories.get(position);
		holder.score.setText(String.valueOf(history.getScore()));
		holder.gold.setText(String.valueOf(history.getGold()));
		holder.silver.setText(String.valueOf(history.getSilver()));
		holder.content.setText(history.getContent());
		// The creation time is shown to day precision through AppUtils.timeFormat with the
		// yyyy-MM-dd pattern.
		holder.date.setText(AppUtils.timeFormat("yyyy-MM-dd",
				history.getCreated()));
		return view;
	}

	class ViewHolder {
		TextView score;
		TextView gold;
		TextView silver;
		TextView content;
		TextView date;
	}

}

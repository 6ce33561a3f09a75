/*
 * Shows a ranking of UserPoint rows in the order they were added, with each rank taken from the
 * row position. addPoints appends without a duplicate check and does not notify the list, so the
 * caller refreshes it. getView reuses rows through a ViewHolder and creates the inflater from the
 * first parent.
 */
package com.alrilia.colorformula.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.user.UserPoint;

import java.util.ArrayList;

public class IntegralAdapter extends BaseAdapter
{
	private ArrayList<UserPoint> points;

	private LayoutInflater inflater;

	public IntegralAdapter()
	{
		points = new ArrayList<UserPoint>();
	}

	/**
	 * Appends in the given order, which is also the rank order. A null argument throws.
	 */
	public void addPoints(ArrayList<UserPoint> points)
	{
		this.points.addAll(points);
	}

	@Override
	public int getCount()
	{
		return points.size();
	}

	@Override
	public Object getItem(int position)
	{
		return points.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			if (inflater == null)
			{
				inflater = LayoutInflater.from(parent.getContext());
			}

			// Inflated with no root, so layout attributes on the item's root element get no parent
			// to apply to.
			convertView = inflater.inflate(R.layout.layout_integral_item, null);
			
			holder = new ViewHolder();

			holder.rank = (TextView) convertView
					.findViewById(R.id.integral_item_rank);
			holder.name = (TextView) convertView
					.findViewById(R.id.integral_item_name);
			holder.grade = (TextView) convertView
					.findViewById(R.id.integral_item_grade);
			holder.team = (TextView) convertView
					.findViewById(R.id.integral_item_team);
			holder.gold = (TextView) convertView
					.findViewById(R.id.integral_item_gold);
			holder.silver = (TextView) convertView
					.findViewById(R.id.integral_item_silver);
			holder.meritorious = (TextView) convertView
					.findViewById(R.id.integral_item_score);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		UserPoint point = points.get(position);
		// The rank is derived from the position: position 0 shows "1" and position 9 shows "10".
		holder.rank.setText(String.valueOf(position + 1));
		holder.name.setText(point.getUserName());
		holder.grade.setText(point.getMilitaryRank());
		holder.team.setText(point.getTeam());
		// The numbers are turned into strings because setText(int) would read them as resource
		// ids.
		holder.gold.setText(String.valueOf(point.getGold()));
		holder.silver.setText(String.valueOf(point.getSilver()));
		holder.meritorious.setText(String.valueOf(point.getMeritorious()));

		return convertView;
	}

	/**
	 * Holds the looked-up views so that recycled rows skip findViewById.
	 */
	class ViewHolder
	{
		TextView rank;
		TextView name;
		TextView grade;
		TextView team;
		TextView gold;
		TextView silver;
		TextView meritorious;
	}
}

/*
 * Keeps a list of image summaries keyed by formula id. The batch addData skips ids already
 * present, and entries are removed by object or by id. Nothing here notifies the list, and getView
 * reuses rows through a ViewHolder while taking the inflater and Resources from the first parent.
 */
package com.alrilia.colorformula.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.ImageSummary;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

public class MyImageAdapter extends BaseAdapter
{
	private ArrayList<ImageSummary> summaries;

	private LayoutInflater mInflater;
	private Resources res;

	public MyImageAdapter()
	{
		summaries = new ArrayList<ImageSummary>();
	}

	/**
	 * Incoming items are checked against the growing list, so duplicates inside one batch are
	 * dropped too. Existing [3] plus incoming [3, 4, 4] gives [3, 4]. A null list is ignored.
	 */
	public void addData(ArrayList<ImageSummary> summaries)
	{
		if (null != summaries)
		{
			for (int i = 0; i < summaries.size(); i++)
			{
				boolean isRepeat = false;
				ImageSummary ps = summaries.get(i);
				for (int j = 0; j < (this.summaries.size()); j++)
				{
					ImageSummary mPs = this.summaries.get(j);
					if (ps.getFormulaId() == mPs.getFormulaId())
					{
						isRepeat = true;
						break;
					}
				}

				if (!isRepeat)
				{
					this.summaries.add(ps);
				}
			}
		}
	}

	/**
	 * Removes the first element that equals the argument.
	 */
	public void removeData(ImageSummary summary)
	{
		summaries.remove(summary);
	}

	/**
	 * Removes the first summary whose formula id matches, and stops there.
	 */
	public void removeData(long formulaId)
	{
		for (int i = 0; i < summaries.size(); i++)
		{
			ImageSummary cSum = summaries.get(i);
			if (cSum.getFormulaId() == formulaId)
			{
				summaries.remove(i);
				break;
			}
		}
	}

	public void clear()
	{
		summaries.clear();
	}

	@Override
	public int getCount()
	{
		return null == summaries ? 0 : summaries.size();
	}

	@Override
	public Object getItem(int position)
	{
		return summaries.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so it changes after removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			// res is captured only together with the inflater, which is enough for the bind that
			// follows.
			if (mInflater == null)
			{
				mInflater = LayoutInflater.from(parent.getContext());
				res = parent.getResources();
			}

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.layout_image_item, parent,
					false);
			holder.formulaId = (TextView) convertView
					.findViewById(R.id.image_item_formulaId);
			holder.createdTime = (TextView) convertView
					.findViewById(R.id.image_item_createdtime);
			holder.carInfo = (TextView) convertView
					.findViewById(R.id.image_item_car_info);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		ImageSummary summary = summaries.get(position);
		holder.formulaId.setText(String.valueOf(summary.getFormulaId()));
		// Formats the creation time with the pattern from the string resources.
		holder.createdTime.setText(AppUtils.timeFormat(
				res.getString(R.string.time_format_string_time),
				summary.getCreatedDate()));
		// Brand "X" and model "Y" give "X-Y".
		holder.carInfo.setText(summary.getCarBrand() + "-"
				+ summary.getCarModel());
		return convertView;
	}

	private static class ViewHolder
	{
		TextView formulaId;
		TextView createdTime;
		TextView carInfo;
	}
}

/*
 * Keeps a list of collected formulas keyed by formula id. Both add methods skip a summary whose id
 * is already present, so each id appears at most once. Removal works by object or by id. None of
 * the changers notifies the list, and getView reuses rows through a ViewHolder while taking the
 * inflater and Resources from the first parent.
 */
package com.alrilia.colorformula.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.CollectionSummary;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

public class MyCollectionAdapter extends BaseAdapter
{
	private ArrayList<CollectionSummary> summaries;

	private LayoutInflater mInflater;
	private Resources res;

	public MyCollectionAdapter()
	{
		summaries = new ArrayList<CollectionSummary>();
	}

	/**
	 * Each incoming summary is checked against the current list, which already holds earlier items
	 * of the same batch. So existing [5] plus incoming [5, 7, 7] gives [5, 7]. A null list is
	 * ignored.
	 */
	public void addData(ArrayList<CollectionSummary> summaries)
	{
		if (null != summaries)
		{
			for (int i = 0; i < summaries.size(); i++)
			{
				boolean isRepeat = false;
				CollectionSummary ps = summaries.get(i);
				for (int j = 0; j < (this.summaries.size()); j++)
				{
					CollectionSummary mPs = this.summaries.get(j);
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
	 * Removes the first element equal to the argument by the summary's equals.
	 */
	public void removeData(CollectionSummary summary)
	{
		summaries.remove(summary);
	}

	/**
	 * Removes the first summary with this id. Because of the duplicate check on add, there is at
	 * most one.
	 */
	public void removeData(long formulaId)
	{
		for (int i = 0; i < summaries.size(); i++)
		{
			CollectionSummary cSum = summaries.get(i);
			if (cSum.getFormulaId() == formulaId)
			{
				summaries.remove(i);
				break;
			}
		}
	}

	/**
	 * Does nothing if the id is already present. The summary must be non-null.
	 */
	public void addData(CollectionSummary summary)
	{
		for (int i = 0; i < summaries.size(); i++)
		{
			CollectionSummary cSum = summaries.get(i);
			if (cSum.getFormulaId() == summary.getFormulaId())
			{
				return;
			}
		}

		summaries.add(summary);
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
			// res is set only here, together with the inflater, before it is used in the first
			// bind.
			if (mInflater == null)
			{
				mInflater = LayoutInflater.from(parent.getContext());
				res = parent.getResources();
			}

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.layout_collection_item,
					parent, false);
			holder.formulaId = (TextView) convertView
					.findViewById(R.id.collection_item_formulaId);
			holder.collectionTime = (TextView) convertView
					.findViewById(R.id.collection_item_collecttime);
			holder.carInfo = (TextView) convertView
					.findViewById(R.id.collection_item_car_info);
			holder.colorNumber = (TextView) convertView
					.findViewById(R.id.collection_item_color_number);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		CollectionSummary summary = summaries.get(position);
		holder.formulaId.setText(String.valueOf(summary.getFormulaId()));
		// Formats the collection time with the pattern from the string resources.
		holder.collectionTime.setText(AppUtils.timeFormat(
				res.getString(R.string.time_format_string_time),
				summary.getCollectedDate()));
		// Brand "X" and model "Y" give "X-Y". The colour line joins number and colour the same
		// way.
		holder.carInfo.setText(summary.getCarBrand() + "-"
				+ summary.getCarModel());
		holder.colorNumber.setText(summary.getColorNum() + "-"
				+ summary.getColor());
		return convertView;
	}

	private static class ViewHolder
	{
		TextView formulaId;
		TextView collectionTime;
		TextView carInfo;
		TextView colorNumber;
	}
}

/*
 * Keeps a list of praise summaries, one per formula id. Both add methods skip ids already present,
 * and removal works by object or by id. The changers do not notify the list, so the caller
 * refreshes it. getView binds the id, car and colour lines into rows reused through a ViewHolder.
 */
package com.alrilia.colorformula.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.PraiseSummary;

import java.util.ArrayList;

public class MyPraiseAdapter extends BaseAdapter
{
	private ArrayList<PraiseSummary> summaries;

	private LayoutInflater mInflater;

	public MyPraiseAdapter()
	{
		summaries = new ArrayList<PraiseSummary>();
	}

	/**
	 * Each incoming summary is compared with the list as it grows, so existing [1] plus incoming
	 * [1, 2, 2] gives [1, 2]. A null list is ignored.
	 */
	public void addData(ArrayList<PraiseSummary> summaries)
	{
		if (null != summaries)
		{
			for (int i = 0; i < summaries.size(); i++)
			{
				boolean isRepeat = false;
				PraiseSummary ps = summaries.get(i);
				for (int j = 0; j < (this.summaries.size()); j++)
				{
					PraiseSummary mPs = this.summaries.get(j);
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
	public void removeData(PraiseSummary summary)
	{
		summaries.remove(summary);
	}

	/**
	 * Removes at most one summary, the first with the given id.
	 */
	public void removeData(long formulaId)
	{
		for (int i = 0; i < summaries.size(); i++)
		{
			PraiseSummary cSum = summaries.get(i);
			if (cSum.getFormulaId() == formulaId)
			{
				summaries.remove(i);
				break;
			}
		}
	}

	/**
	 * Returns early when the id already exists. A null summary throws.
	 */
	public void addData(PraiseSummary summary)
	{
		for (int i = 0; i < summaries.size(); i++)
		{
			PraiseSummary cSum = summaries.get(i);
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
			if (mInflater == null)
			{
				mInflater = LayoutInflater.from(parent.getContext());
			}

			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.layout_praise_item,
					parent, false);
			holder.formulaId = (TextView) convertView
					.findViewById(R.id.praise_item_formulaId);
			holder.carInfo = (TextView) convertView
					.findViewById(R.id.praise_item_car_info);
			holder.colorNumber = (TextView) convertView
					.findViewById(R.id.praise_item_color_number);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		PraiseSummary summary = summaries.get(position);
		holder.formulaId.setText(String.valueOf(summary.getFormulaId()));
		// Brand "X" and model "Y" give "X-Y". The colour line is built the same way from number
		// and colour.
		holder.carInfo.setText(summary.getCarBrand() + "-"
				+ summary.getCarModel());
		holder.colorNumber.setText(summary.getColorNum() + "-"
				+ summary.getColor());
		return convertView;
	}

	private static class ViewHolder
	{
		TextView formulaId;
		TextView carInfo;
		TextView colorNumber;
	}
}

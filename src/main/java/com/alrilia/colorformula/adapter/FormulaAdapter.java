/*
 * Backs a list of formula rows: addData appends formulas, clear empties them, and getView binds
 * one formula per row through a cached ViewHolder. The Type given to the constructor decides
 * whether each row shows a comment line and which comment fills it. The inflater and Resources are
 * taken from the first parent that asks for a row and are reused after that. Neither addData nor
 * clear calls notifyDataSetChanged, so the caller refreshes the list after changing the data.
 */
package com.alrilia.colorformula.adapter;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.Comment;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import java.util.ArrayList;

public class FormulaAdapter extends BaseAdapter
{
	/**
	 * Common hides the comment line. Mine and Others show it, and each picks its comment by a
	 * different rule in getView.
	 */
	public static enum Type
	{
		Common, Mine, Others
	};

	private LayoutInflater mInflater;
	private Resources res;
	/**
	 * Stays Common only until the constructor replaces it. No other code changes it afterwards.
	 */
	private Type type = Type.Common;

	private ArrayList<Formula> formulas;

	public FormulaAdapter(Type type)
	{
		this.type = type;
		formulas = new ArrayList<Formula>();
	}

	/**
	 * Appends in the given order with no duplicate check. A null argument throws.
	 */
	public void addData(ArrayList<Formula> formulas)
	{
		this.formulas.addAll(formulas);
	}

	public void clear()
	{
		formulas.clear();
	}

	@Override
	public int getCount()
	{
		return null == formulas ? 0 : formulas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return formulas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is the position, so it changes whenever rows shift.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		if (convertView == null)
		{
			// The inflater and res are set together, once, so every later call can use res.
			if (mInflater == null)
			{
				mInflater = LayoutInflater.from(parent.getContext());
				res = parent.getResources();
			}

			holder = new ViewHolder();

			// Passing false keeps the row detached and lets the list view add it.
			convertView = mInflater.inflate(R.layout.layout_formula_item,
					parent, false);
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.userName = (TextView) convertView
					.findViewById(R.id.formula_item_user);
			holder.createTime = (TextView) convertView
					.findViewById(R.id.formula_item_create_time);
			holder.carInfo = (TextView) convertView
					.findViewById(R.id.formula_item_car_info);
			holder.colorNumber = (TextView) convertView
					.findViewById(R.id.formula_item_color_number);
			holder.secretLogo = (TextView) convertView
					.findViewById(R.id.secret_logo);
			holder.comment = (TextView) convertView
					.findViewById(R.id.formula_item_comment);
			holder.deleted = (TextView) convertView
					.findViewById(R.id.formula_item_delete);

			// Visibility is set only at inflation, which is enough because type never changes
			// after construction.
			if (type != Type.Common)
			{
				holder.comment.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.comment.setVisibility(View.GONE);
			}

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		Formula formula = formulas.get(position);
		// Every field is set again on each call, because a recycled view still shows an older
		// formula.
		holder.id.setText(String.valueOf(formula.getId()));
		holder.userName.setText(formula.getName());
		holder.createTime.setText(AppUtils.timeFormat(
				res.getString(R.string.time_format_string_time),
				formula.getCreated()));
		// Brand "A", vendor "B" and model "C" give "A-B-C".
		holder.carInfo.setText(formula.getCarBrand() + "-"
				+ formula.getCarVendor() + "-" + formula.getCarModel());
		holder.colorNumber.setText(formula.getColorNumber());

		// Every branch sets the visibility, so a recycled row that showed a badge loses it when
		// the new formula has none.
		if (formula.getType() == Formula.Type.PRIVATE) // 私有配方文字
		{
			holder.secretLogo.setVisibility(View.VISIBLE);
			holder.secretLogo.setText("私");
		}
		else if (formula.getType() == Formula.Type.SIMILARITY) // 类似配方文字
		{
			holder.secretLogo.setVisibility(View.VISIBLE);
			holder.secretLogo.setText("似");
		}
		else if (formula.getType() == Formula.Type.DRAFT) // 草稿
		{
			holder.secretLogo.setVisibility(View.VISIBLE);
			holder.secretLogo.setText("草");
		}
		else
		{
			holder.secretLogo.setVisibility(View.GONE);
		}

		// 设置附加的评论
		// A recycled row still holds the previous formula's comment, so it starts empty.
		holder.comment.setText(null);
		// do-while(false) runs the body exactly once.
		do
		{
			// Mine shows the signed-in account's own comment. Others shows the first comment with
			// non-empty content. Without such a comment, and for Common, whose line is hidden, the
			// text stays empty.
			if (type == Type.Mine) // 自己配方
			{
				ArrayList<Comment> comments = formula.getComments();

				Account account = LocalDataBuffer.getInstance().getAccount();
				// An account id of 0 or below matches no comment, and the line stays empty.
				if (comments != null && account != null && account.getId() > 0)
				{
					long accountId = account.getId();
					for (Comment comment : comments)
					{
						if (comment.getUserId() != 0
								&& comment.getUserId() == accountId)
						{
							holder.comment.setText(res
									.getString(R.string.comment_fragment_type_mine_comment)
									+ comment.getContent());
							// Only the first matching comment is shown.
							break;
						}
					}
				}
			}
			else if (type == Type.Others) // 别人配方
			{
				ArrayList<Comment> comments = formula.getComments();
				// With comments ["", "ok"], the empty one is skipped and the line shows the prefix
				// followed by "ok".
				for (Comment comment : comments)
				{
					if (!AppUtils.isEmpty(comment.getContent()))
					{
						holder.comment
								.setText(res
										.getString(R.string.comment_fragment_type_others_comment)
										+ comment.getContent());
						break;
					}
				}
			}
		}
		while (false);

		// The marker is toggled both ways so that a recycled row does not keep a stale marker.
		if (formula.isDeleted())
		{
			holder.deleted.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.deleted.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the lookups so that findViewById runs only when a row is inflated.
	 */
	private static class ViewHolder
	{
		TextView id;
		TextView userName;
		TextView createTime;
		TextView carInfo;
		TextView colorNumber;
		TextView secretLogo;
		TextView comment;
		TextView deleted;
	}
}

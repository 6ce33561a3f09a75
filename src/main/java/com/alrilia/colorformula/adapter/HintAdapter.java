/*
 * Feeds the drop-down of an AutoCompleteTextView with saved login accounts. The filter narrows a
 * snapshot of all accounts, mUnfilteredData, to usernames that start with the typed text, and
 * appends a row labelled as the clear action. publishResults then swaps that result into mList. In
 * each row except the last, tapping the cancel icon removes that one account from both lists and
 * from BackupAccount. Tapping the last row deletes every shown account, and tapping any other row
 * copies its username into the text field.
 */
package com.alrilia.colorformula.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.LoginAccount;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.BackupAccount;
import com.alrilia.colorformula.utils.MsgLogger;

import java.util.ArrayList;
import java.util.List;

public class HintAdapter extends BaseAdapter implements Filterable
{
	/**
	 * The tag used for the log line written when a row is clicked.
	 */
	public static final String TAG = HintAdapter.class.getName();

	/**
	 * Rows before the last are TYPE_NORMAL, with a cancel icon. The last row is TYPE_LAST, the
	 * clear action.
	 */
	private static final int TYPE_NORMAL = 1;
	private static final int TYPE_LAST = 2;

	static class ViewHolder
	{
		public TextView tv_username;
		public ImageView iv_cancel;
	}

	/**
	 * Holds the rows on screen. It starts as the constructor's list and is replaced by each filter
	 * result.
	 */
	private List<LoginAccount> mList;
	private Context context;
	/**
	 * The text field that receives the username of a tapped row.
	 */
	private AutoCompleteTextView mAutoCompleteTextView;

	public HintAdapter(AutoCompleteTextView auto, List<LoginAccount> list,
			Context context)
	{
		this.mList = list;
		this.context = context;
		this.mAutoCompleteTextView = auto;
	}

	public int getCount()
	{
		return null == mList ? 0 : mList.size();
	}

	public int getItemViewType(int position)
	{
		// The last position counts as the clear row whatever it holds. With 3 rows, positions 0
		// and 1 are normal and 2 is last. mList must be non-null here.
		if (position == (mList.size() - 1))
		{
			return TYPE_LAST;
		}

		return TYPE_NORMAL;
	}


	public Object getItem(int position)
	{
		return mList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View contentView, ViewGroup parent)
	{
		View view;
		ViewHolder holder;
		
		if (contentView == null)
		{
			// Inflated without a parent, as the drop-down adds the view itself.
			view = View.inflate(context, R.layout.layout_hint_item, null);
		
			holder = new ViewHolder();
			holder.tv_username = (TextView) view.findViewById(R.id.tv_username);
			holder.iv_cancel = (ImageView) view.findViewById(R.id.btnClick);
		
			view.setTag(holder);
		}
		else
		{
			view = contentView;
			holder = (ViewHolder) view.getTag();
		}

		final LoginAccount la = mList.get(position);
		if (getItemViewType(position) == TYPE_NORMAL)
		{
			holder.tv_username.setText(la.getUsername());
			// Relies on performFiltering having already created mUnfilteredData.
			holder.iv_cancel.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Removes only the first unfiltered account with the same username.
						for (int j = 0; j < mUnfilteredData.size(); j++)
						{
							final LoginAccount unfAcc = mUnfilteredData.get(j);
							if (la.getUsername().equals(unfAcc.getUsername()))
							{
								mUnfilteredData.remove(j); // 从表中删除
								break;
							}
						}

						// Uses the position captured when the row was bound, so the row must not
						// have moved since.
						mList.remove(position); // 从自身删除

						// The stored copy is deleted after both in-memory lists.
						BackupAccount.delete(la); // 最后再删除帐号

						notifyDataSetChanged();
					}
				});

			holder.iv_cancel.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tv_username.setText(la.getUsername());
			holder.iv_cancel.setVisibility(View.GONE);
		}

		view.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					MsgLogger.e(TAG, mList.size() + "     " + position);

					// A tap on the last position clears every shown account.
					if (position == mList.size() - 1) // 清除
					{
						// Passes every shown row, the last one included.
						BackupAccount.deleteList(mList); // 从配置文件中删除全部

						// Only the shown matches leave the snapshot. Accounts hidden by the
						// current prefix stay for later searches.
						for (int i = 0; i < mList.size(); i++)
						{
							final LoginAccount removeAcc = mList.get(i);

							for (int j = 0; j < mUnfilteredData.size(); j++)
							{
								final LoginAccount unfAcc = mUnfilteredData.get(j);
								if (removeAcc.getUsername().equals(unfAcc.getUsername()))
								{
									mUnfilteredData.remove(j);
									break;
								}
							}
						}

						mList.clear();

						notifyDataSetChanged();
						AppUtils.toastShort(context, R.string.toast_message_account_edit_cleared);
					}
					else
					{
						final LoginAccount pc = mList.get(position);
						// Any other row puts its username into the field.
						mAutoCompleteTextView.setText(pc.getUsername());
					}
				}
			});

		return view;
	}
	

    /**
     * Returns a filter that can be used to constrain data with a filtering
     * pattern.
     * <p>
     * This method is usually implemented by {@link android.widget.Adapter}
     * classes.
     * 
     * @return a filter used to constrain data
     */
    private ArrayFilter mFilter;
	/**
	 * One filter is created on first use and reused after that.
	 */
	public Filter getFilter()
	{
        if (mFilter == null)
		{
			mFilter = new ArrayFilter();
        }
        return mFilter;
    }

    /** Unfiltered user information list */
    private ArrayList<LoginAccount> mUnfilteredData;
    /**
     * Filters the account snapshot by a case-insensitive username prefix.
     */
    private class ArrayFilter extends Filter
	{
        @Override
        protected FilterResults performFiltering(CharSequence prefix)
		{
			Log.e("", "performFiltering -- prefix= " + prefix);

            FilterResults results = new FilterResults();

            // The snapshot is taken once, from whatever mList holds at the first filtering.
            if (mUnfilteredData == null)
			{
                mUnfilteredData = new ArrayList<LoginAccount>(mList);
            }

            // An empty prefix returns a copy of the whole unfiltered set without adding a clear row.
            // A copy, so that deleting a shown row does not shrink mUnfilteredData twice.
            if (prefix == null || prefix.length() == 0)
			{
				ArrayList<LoginAccount> list = new ArrayList<LoginAccount>(mUnfilteredData);
                results.values = list;
                results.count = list.size();
            }
			else
			{
                // Both sides are lowercased, so the prefix "ab" matches "abc" and "ABc".
                String prefixString = prefix.toString().toLowerCase();

				final ArrayList<LoginAccount> unfilteredValues = mUnfilteredData;
                final int count = unfilteredValues.size();

				final ArrayList<LoginAccount> newValues = new ArrayList<LoginAccount>(count);

                // Accounts with a null entry or a null username are skipped.
                for (int i = 0; i < count; i++)
				{
					LoginAccount pc = unfilteredValues.get(i);
					
					if (pc != null && pc.getUsername() != null)
					{
						if (pc.getUsername().toLowerCase().startsWith(prefixString))
						{
                            newValues.add(pc);
                        }
                    }
                }

				// The clear row is added only when something matched. For example, "ab" against
				// "abc" and "abd" gives 3 rows, and the last one is the clear row.
				if (newValues.size() > 0)
				{
					LoginAccount la = new LoginAccount();
					la.setUsername(context.getString(R.string.login_fragment_clear_account)); // 添加"清除"按钮
					newValues.add(la);
				}

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
		{
            //noinspection unchecked
            mList = (List<LoginAccount>) results.values;
            // With zero results, the data is invalidated instead of merely changed.
            if (results.count > 0)
			{
                notifyDataSetChanged();
            }
			else
			{
                notifyDataSetInvalidated();
            }
        }
    }
}

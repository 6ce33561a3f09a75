/*
 * Turns a text view into a drop-down: tapping it opens a dialog that lists DropDownListContent
 * entries, lets the user narrow the list by typing a prefix, and shows the chosen entry's value as
 * the view's own text. setData, setDatas and setContent store a copy as contents_constant.
 * contents points either at that full list or at contents_update, the filtered subset rebuilt on
 * each edit of the search box, and the adapter always reads whatever contents points at. The
 * dialog and adapter are built on the first tap that finds data and are reused after that. Picking
 * a row records selectedContent, calls the OnItemUpdateListener, sets the text and closes the
 * dialog.
 */
package com.alrilia.colorformula.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.datamodel.DropDownListContent;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.MsgLogger;

import java.util.ArrayList;
import java.util.List;

public class DropDownListView extends TextView {
	private static final String TAG = DropDownListView.class.getName();
	/**
	 * Opaque ARGB colours for list rows: green marks the row matching the current selection, white
	 * marks every other row.
	 */
	private static final int COLOR_SELECTED = 0xFF00FF00;
	private static final int COLOR_NORMAL = 0xFFFFFFFF;
	private Dialog mDialog;
	private DropDownListAdapter mAdapter;
	private ArrayList<DropDownListContent> contents;
	/**
	 * Holds the prefix matches from the search box; the same list object is cleared and refilled
	 * on every non-empty query.
	 */
	private ArrayList<DropDownListContent> contents_update=new ArrayList<DropDownListContent>();
	/**
	 * The full list from the last setContent; the open check and the search filter read this,
	 * while contents may be narrowed.
	 */
	private ArrayList<DropDownListContent> contents_constant=new ArrayList<DropDownListContent>();
	
	/**
	 * A listener set by outside code, held apart so that the internal click handler stays
	 * installed on the view.
	 */
	private View.OnClickListener mCustomizeClickListener;
	/**
	 * Position of the last tapped row in the list as filtered at that moment, so it indexes
	 * contents, not contents_constant; -1 means nothing chosen.
	 */
	private int mIndex = -1;// current selected index
	private OnItemUpdateListener mListener;
	private DropDownListContent selectedContent;
	private ListView list;

	/**
	 * Always tries the dialog first; the outside listener runs only while no data is set, which is
	 * also the case where the dialog call returned without showing anything.
	 */
	private View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDropDownListDialog();
			if (mCustomizeClickListener != null) {
				if (!isDataSetted()) {
					mCustomizeClickListener.onClick(v);
				}
			}
		}
	};

	/**
	 * True only when the full list is non-null and non-empty; a search with no matches does not
	 * change the result.
	 */
	public boolean isDataSetted() {
		return contents_constant != null && contents_constant.size() > 0;
	}

	public void clearData() {
		if (contents != null) {
			// Clears this view's own copy (see setContent) and any search result; the caller's
			// list stays as it was.
			contents.clear();
		}
		if (contents_constant != null) {
			contents_constant.clear();
		}
		// Also blanks the shown text and drops the selection, because the old choice no longer
		// belongs to any list.
		clearSelected();
	}

	public void clearSelected() {
		selectedContent = null;
		setText(null);
		mIndex = -1;
	}

	public DropDownListContent getSelectedContent() {
		return selectedContent;
	}

	/**
	 * Looks through the current, possibly filtered list for the first entry whose key equals key
	 * and shows its value; if none matches, the earlier selection and text stay, and mIndex is
	 * never touched here.
	 */
	public void setSelectedContent(String key) {
		if (contents != null) {
			for (DropDownListContent content : contents) {
				if (content.getKey().equals(key)) {
					selectedContent = content;
					setText(content.getValue());
					break;
				}
			}
		}
	}

	public DropDownListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DropDownListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Styles the view as a drop-down with a trailing arrow icon; click goes through the overridden
	 * setOnClickListener, which recognises it by identity and hands it to the superclass.
	 */
	private void init(Context context) {
		setBackgroundResource(R.drawable.bg_dropdown);

		setCompoundDrawablesWithIntrinsicBounds(null, null, this.getResources()
				.getDrawable(R.drawable.icon_drop_down), null);
		setTextAppearance(context, android.R.style.TextAppearance_Large);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER_VERTICAL);
		setOnClickListener(click);
	}

	/**
	 * Each string becomes an entry with only its value set.
	 */
	public void setData(String[] data) {
		ArrayList<DropDownListContent> list = new ArrayList<DropDownListContent>();
		for (int i = 0; i < data.length; i++) {
			DropDownListContent content = new DropDownListContent();
			content.setValue(data[i]);
			list.add(content);
		}
		setContent(list);
	}

	public void setData(List<String> data) {
		this.setData(data.toArray(new String[data.size()]));
	}

	public void setDatas(ArrayList<DropDownListContent> data) {
		setContent(data);
	}

	private void setContent(ArrayList<DropDownListContent> data) {
		// Stores a copy of the caller's list (often a cached one, which clearData must not empty),
		// and resets any search result back to the full list.
		contents_constant = data == null ? null : new ArrayList<DropDownListContent>(data);
		// contents starts as the very same list object as contents_constant, so the unfiltered
		// case needs no second copy.
		contents=contents_constant;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only the internal handler reaches the superclass; any other listener is stored and called
	 * from click, so outside code cannot replace the dialog-opening behaviour.
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		if (l == click) {
			super.setOnClickListener(l);
		} else {
			mCustomizeClickListener = l;
		}
	}

	/**
	 * Every method reads the outer contents field at call time, so pointing contents at another
	 * list and calling notifyDataSetChanged is enough to redraw the rows.
	 */
	private class DropDownListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return contents.size();
		}

		@Override
		public Object getItem(int position) {
			return contents.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DropDownListContent downListContent = contents.get(position);
			if (convertView == null) {
				TextView tv = new TextView(parent.getContext());
				tv.setTextAppearance(parent.getContext(),
						android.R.style.TextAppearance_Large);
				tv.setTextColor(Color.BLACK);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setPadding(8, 8, 8, 8);
				convertView = tv;
			}
			// Rows are matched by value, not position, so the selected entry stays marked after
			// filtering; entries sharing that value are all marked.
			if (selectedContent != null && contents != null
					&& contents.get(position).getValue().equals(selectedContent.getValue())) {
				convertView.setBackgroundColor(COLOR_SELECTED);
			} else {
				convertView.setBackgroundColor(COLOR_NORMAL);
			}
			((TextView) convertView).setText(downListContent.getValue());
			return convertView;
		}
	}

	private void showDropDownListDialog() {
		// The full list decides, so a search that matched nothing does not keep the dialog shut.
		if (contents_constant == null || contents_constant.size() == 0) {
			return;
		}
		// Built only once; later taps show the same dialog again, with whatever text was left in
		// the search box.
		if (mDialog == null) {

			View view = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_dropdown_dialog, null);
			final EditText et=(EditText) view.findViewById(R.id.dropdown_list_edit);
			et.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
					MsgLogger.e(TAG, "onTextChanged");
					String edtString=et.getText().toString().trim();
					if(!AppUtils.isEmpty(edtString)){
						contents_update.clear();
						for(int i=0;i<contents_constant.size();i++){
							if(contents_constant.get(i).getValue().startsWith(edtString)){
								contents_update.add(contents_constant.get(i));
							}
						}
						contents=contents_update;
					}else{
						contents=contents_constant;
					}
					mAdapter.notifyDataSetChanged();
				}
				
				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					MsgLogger.e(TAG, "beforeTextChanged");
				}
				
				@Override
				public void afterTextChanged(Editable arg0) {
					MsgLogger.e(TAG, "afterTextChanged");
				}
			});
			
			// Keeps an adapter left from an earlier call; setContent only notifies the adapter
			// once it exists.
			if (mAdapter == null) {
				mAdapter = new DropDownListAdapter();
				}
			list = (ListView) view.findViewById(R.id.dropdown_list);
			list.setAdapter(mAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						// position counts rows of the list as currently filtered, which is why
						// contents, not contents_constant, is read below.
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int position, long arg3) {
							mIndex = position;
							mAdapter.notifyDataSetChanged();
							if (mIndex < 0 | mIndex >= contents.size()) {
								return;
							}
							selectedContent = contents.get(mIndex);
							if (mListener != null) {
								mListener.onItemUpdate(contents.get(mIndex));
							}
							if (mIndex != -1) {
								setText(contents.get(mIndex).getValue());
							}
							mDialog.dismiss();
						}
					});

			view.findViewById(R.id.btn_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mDialog.dismiss();
						}
					});
			// The dialog has no title bar and wraps its content, taking its Context from this
			// view.
			mDialog = new Dialog(getContext());
			mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			mDialog.addContentView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

		}
		mDialog.show();
	}

	public void setOnItemSelectedListener(OnItemUpdateListener listener) {
		this.mListener = listener;
	}

	public interface OnItemUpdateListener {
		void onItemUpdate(DropDownListContent content);
	}

}

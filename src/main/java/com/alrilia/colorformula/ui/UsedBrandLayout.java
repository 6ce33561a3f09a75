/*
 * Shows an editable list of brand names above an inflated container that holds an add button. Each
 * click on that button appends an empty row, and each row's own delete button removes it from both
 * the tracking list and the container. getBrands reads the rows back in order, and setBrands first
 * resets everything through init and then adds one row per name.
 */
package com.alrilia.colorformula.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class UsedBrandLayout extends LinearLayout {
	
	private LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	/**
	 * Rows in display order; getBrands reads this list, not the container's children.
	 */
	private ArrayList<View> views;
	private LinearLayout root;
	private LayoutInflater inflater;

	public UsedBrandLayout(Context context) {
		super(context);
		init();
	}

	public UsedBrandLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public UsedBrandLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * setBrands also calls this to reset: removeAllViews drops the old container, and a new list
	 * replaces all previous rows.
	 */
	private void init() {
		removeAllViews();
		views = new ArrayList<View>();
		inflater = LayoutInflater.from(getContext());
		root = (LinearLayout) inflater.inflate(R.layout.layout_used_brand, null);
		root.setLayoutParams(params);
		ColorfulTextView add = (ColorfulTextView) root.findViewById(R.id.add_brand);
		add.setColorful(ColorfulTextView.Colorful.RED);
		add.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addItem(null);
			}
		});
		addView(root);
	}
	
	private void addItem(String brand) {
		final View view = inflater.inflate(R.layout.layout_used_brand_item, null);
		ColorfulTextView delete = (ColorfulTextView) view.findViewById(R.id.used_brand_item_delete);
		delete.setColorful(ColorfulTextView.Colorful.RED);
		delete.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Both removals are needed, since views drives getBrands and root drives what is
				// shown.
				views.remove(view);
				root.removeView(view);
			}
		});
		ViewHolder holder = new ViewHolder();
		holder.value = (EditText) view.findViewById(R.id.used_brand_item);
		holder.value.setText(brand);
		// The holder is stored as the tag so getBrands can reach the field without searching the
		// view.
		view.setTag(holder);
		// Inserting at index views.size() places the row after earlier rows but ahead of the
		// children inflated with the layout.
		root.addView(view, views.size());
		views.add(view);
	}
	
	/**
	 * Text is trimmed and blank entries are skipped, so "  a " becomes "a" and "   " is dropped.
	 */
	public ArrayList<String> getBrands() {
		ArrayList<String> values = new ArrayList<String>();
		for(View view : views) {
			ViewHolder holder = (ViewHolder) view.getTag();
			String brand = holder.value.getText().toString().trim();
			if(!AppUtils.isEmpty(brand)) {
				values.add(brand);
			}
		}
		return values;
	}
	
	/**
	 * brands must not be null; an empty list just leaves the layout with no rows.
	 */
	public void setBrands(ArrayList<String> brands) {
		init();
		for(String brand : brands) {
			addItem(brand);
		}
	}
	
	private class ViewHolder {
		EditText value;
	}
}

/*
 * Shows MyListActivity's list adapter wrapped in a SwingRightInAnimationAdapter. The wrapper, not
 * the original adapter, is installed on the list view.
 */
package com.haarman.listviewanimations.animationinexamples;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.haarman.listviewanimations.MyListActivity;
import com.haarman.listviewanimations.adapter.prepared.SwingRightInAnimationAdapter;

public class SwingRightInActivity extends MyListActivity {

	@Override 
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseAdapter mAdapter = createListAdapter();	
		SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(mAdapter);
        // The wrapper receives the list view before it is set as that list's adapter.
        swingRightInAnimationAdapter.setListView(getListView());
		getListView().setAdapter(swingRightInAnimationAdapter);   
		
	}
}

// Stand-in for ListViewAnimations' sample MyListActivity: a list screen whose createListAdapter()
// gives the sample rows.
package com.haarman.listviewanimations;

import android.app.ListActivity;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

public class MyListActivity extends ListActivity {

    private static final int ROW_COUNT = 100;

    /** The sample rows "Row 1" .. "Row 100". */
    protected BaseAdapter createListAdapter() {
        String[] rows = new String[ROW_COUNT];
        for (int i = 0; i < ROW_COUNT; i++) {
            rows[i] = "Row " + (i + 1);
        }
        return new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
    }
}

// Stand-in for ListViewAnimations' adapter.prepared.SwingLeftInAnimationAdapter, handing on to the served
// com.nhaarman.listviewanimations one.
package com.haarman.listviewanimations.adapter.prepared;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class SwingLeftInAnimationAdapter extends
        com.nhaarman.listviewanimations.swinginadapters.prepared.SwingLeftInAnimationAdapter {

    public SwingLeftInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    /** Call before the adapter is set on the list. */
    public void setListView(ListView listView) {
        setAbsListView(listView);
    }
}

// Stand-in for ListViewAnimations' adapter.prepared.SwingBottomInAnimationAdapter, handing on to the served
// com.nhaarman.listviewanimations one.
package com.haarman.listviewanimations.adapter.prepared;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class SwingBottomInAnimationAdapter extends
        com.nhaarman.listviewanimations.swinginadapters.prepared.SwingBottomInAnimationAdapter {

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    /** Call before the adapter is set on the list. */
    public void setListView(ListView listView) {
        setAbsListView(listView);
    }
}

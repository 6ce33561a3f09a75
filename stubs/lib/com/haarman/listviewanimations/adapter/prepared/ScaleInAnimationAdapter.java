// Stand-in for ListViewAnimations' adapter.prepared.ScaleInAnimationAdapter, handing on to the served
// com.nhaarman.listviewanimations one.
package com.haarman.listviewanimations.adapter.prepared;

import android.widget.BaseAdapter;
import android.widget.ListView;

public class ScaleInAnimationAdapter extends
        com.nhaarman.listviewanimations.swinginadapters.prepared.ScaleInAnimationAdapter {

    public ScaleInAnimationAdapter(BaseAdapter baseAdapter, float scaleFrom) {
        super(baseAdapter, scaleFrom);
    }

    /** Call before the adapter is set on the list. */
    public void setListView(ListView listView) {
        setAbsListView(listView);
    }
}

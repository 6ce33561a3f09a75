/*
 * Builds the side menu as a ListView of labels from the menu_item string array. A tap posts a
 * "hide menu" notification through NotificationCenter, carrying the tapped position so listeners
 * can tell which item was chosen.
 */
package com.alrilia.colorformula.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.adapter.MenuAdapter;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

public class MenuFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        String[] data = getResources().getStringArray(R.array.menu_item);
        MenuAdapter adapter = new MenuAdapter(data);
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        // A cache color hint of 0 is transparent, so the list background stays visible while
        // scrolling.
        list.setCacheColorHint(0);
        list.setDivider(getResources().getDrawable(R.drawable.line_red_dash));
        list.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.menu_view_menu_divider_width));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is boxed as an Integer because the notification carries an object
                // payload.
                NotificationCenter.getInstance().postNotification(new Notification("hide menu", Integer.valueOf(position)));
            }
        });
        return list;
    }
}

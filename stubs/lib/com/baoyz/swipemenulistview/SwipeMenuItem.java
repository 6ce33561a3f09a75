// Stand-in for the SwipeMenuListView library's SwipeMenuItem (one button of a row's menu).
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

    Drawable mBackground;
    int mWidth;
    String mTitle;
    int mTitleSize;
    int mTitleColor;
    int mIcon;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    /** Width in px. */
    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    /** Size in sp. */
    public void setTitleSize(int size) {
        mTitleSize = size;
    }

    public void setTitleColor(int color) {
        mTitleColor = color;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }
}

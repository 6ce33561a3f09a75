/*
 * A vertical LinearLayout that centers its children and sets its own padding from dimension
 * resources: half the border padding on the left and right, a header padding on top and a footer
 * padding at the bottom. Because setPadding runs after the superclass constructor, any padding
 * given in XML attributes is overwritten.
 */
package com.alrilia.colorformula.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.alrilia.colorformula.R;

public class AutoFitLinearLayout extends LinearLayout {

    public AutoFitLinearLayout(Context context) {
        this(context, null);
    }

    public AutoFitLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViewGroup(context);
    }

    private void initViewGroup(Context context){
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        setOrientation(VERTICAL);

        int padding = getResources().getDimensionPixelSize(R.dimen.layout_border_padding_half);
        int paddingTop = getResources().getDimensionPixelSize(R.dimen.menu_view_header_padding);
        int paddingBottom = getResources().getDimensionPixelSize(R.dimen.menu_view_footer_padding);
        setPadding(padding, paddingTop, padding, paddingBottom);
    }
}

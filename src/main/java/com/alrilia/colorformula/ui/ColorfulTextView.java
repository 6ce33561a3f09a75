/*
 * A centered TextView whose background and text color come from one of four Colorful styles. Each
 * style is built as a StateListDrawable that turns light gray while pressed in a focused window.
 * White gives black text on a white background; red, green and gray give white text. New instances
 * start in the white style, and setIcon puts a drawable to the left of the text.
 */
package com.alrilia.colorformula.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.alrilia.colorformula.R;

public class ColorfulTextView extends TextView {

    public enum Colorful {WHITE, RED, GREEN, GRAY};

    public ColorfulTextView(Context context) {
        this(context, null);
    }

    public ColorfulTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorfulTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Rebuilt on every setColorful call, so only the latest style is in use.
     */
    private StateListDrawable mBackground;

    private void init(Context context) {
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        //Font color
        setTextColor(Color.BLACK);

        // init default style
        setColorful(Colorful.WHITE);
    }

    /**
     * set left icon
     * @param resId
     */
    public void setIcon(int resId){
        setIcon(getResources().getDrawable(resId));
    }

    public void setIcon(Drawable icon){
        // Sets only the left drawable, at its intrinsic size; any top, right or bottom drawables
        // are cleared.
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * set background
     * @param colorful
     */
    public void setColorful(Colorful colorful){
        mBackground = new StateListDrawable();

        //pressed selector
        mBackground.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused}, getResources().getDrawable(R.drawable.colorful_light_gray));

        //base style selector
        int fontColor = Color.WHITE;
        if ( colorful == Colorful.RED ){
            mBackground.addState(new int[]{}, getResources().getDrawable(R.drawable.bg_colorful_red));
        } else if ( colorful == Colorful.GREEN ){
            mBackground.addState(new int[]{}, getResources().getDrawable(R.drawable.bg_colorful_green));
        } else if ( colorful == Colorful.GRAY ){
            mBackground.addState(new int[]{}, getResources().getDrawable(R.drawable.bg_colorful_gray));
        } else {
            mBackground.addState(new int[]{}, getResources().getDrawable(R.drawable.bg_colorful_white));
            fontColor = Color.BLACK;
        }

        setTextColor(fontColor);
        setBackgroundDrawable(mBackground);
    }
}

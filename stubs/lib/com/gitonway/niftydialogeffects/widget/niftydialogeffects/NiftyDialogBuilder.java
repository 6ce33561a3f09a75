// Stand-in for the NiftyDialogEffects library's NiftyDialogBuilder: a dialog with title, icon, message,
// custom view, a "shield" toggle and two buttons, shown with an entry animation.
package com.gitonway.niftydialogeffects.widget.niftydialogeffects;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The dialog's panels are built in code here, not inflated from the library's layout resources.
 * Buttons, message and icon stay hidden until a setter supplies them. show() runs the chosen entry
 * effect on the whole panel.
 */
public class NiftyDialogBuilder extends Dialog {

    /** Called when the shield toggle is turned on (confirm) or off (cancel). */
    public interface OnMyListener {
        void onConfirmListener();

        void onCancelListener();
    }

    private static final String DEFAULT_PANEL_COLOR = "#FF2B3A42";

    private final LinearLayout mPanel;
    private final LinearLayout mTopPanel;
    private final LinearLayout mContentPanel;
    private final LinearLayout mBottomPanel;
    private final ImageView mIcon;
    private final TextView mTitle;
    private final View mDivider;
    private final TextView mMessage;
    private final FrameLayout mCustomPanel;
    private final CheckBox mShield;
    private final Button mButton1;
    private final Button mButton2;
    private Effectstype mEffect = Effectstype.Slit;
    private int mDuration = 700;

    public NiftyDialogBuilder(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        mIcon = new ImageView(context);
        mIcon.setVisibility(View.GONE);
        mTitle = new TextView(context);
        mTitle.setTextSize(20);
        mTitle.setPadding(pad, 0, 0, 0);
        mTopPanel = row(context, pad, mIcon, mTitle);
        mTopPanel.setGravity(Gravity.CENTER_VERTICAL);

        mDivider = new View(context);
        mMessage = new TextView(context);
        mMessage.setTextColor(Color.WHITE);
        mMessage.setVisibility(View.GONE);
        mCustomPanel = new FrameLayout(context);
        mShield = new CheckBox(context);
        mShield.setVisibility(View.GONE);
        mContentPanel = new LinearLayout(context);
        mContentPanel.setOrientation(LinearLayout.VERTICAL);
        mContentPanel.setPadding(pad, pad, pad, pad);
        mContentPanel.addView(mMessage);
        mContentPanel.addView(mCustomPanel);
        mContentPanel.addView(mShield);

        mButton1 = new Button(context);
        mButton1.setVisibility(View.GONE);
        mButton2 = new Button(context);
        mButton2.setVisibility(View.GONE);
        mBottomPanel = row(context, pad, mButton1, mButton2);
        mBottomPanel.setGravity(Gravity.END);

        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.addView(mTopPanel);
        mPanel.addView(mDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
        mPanel.addView(mContentPanel);
        mPanel.addView(mBottomPanel);
        mPanel.setMinimumWidth((int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f));
        setTopPanelColor(DEFAULT_PANEL_COLOR);
        setContentPanelColor(DEFAULT_PANEL_COLOR);
        setBottomPanelColor(DEFAULT_PANEL_COLOR);
        setContentView(mPanel);
    }

    private static LinearLayout row(Context context, int pad, View first, View second) {
        LinearLayout row = new LinearLayout(context);
        row.setPadding(pad, pad, pad, pad);
        row.addView(first);
        row.addView(second);
        return row;
    }

    /** A new builder on each call, so dialogs built on one context don't mix. */
    public static NiftyDialogBuilder getInstance(Context context) {
        // Each call here makes a fresh dialog, whereas the library keeps one instance and returns
        // it again while the context is the same.
        return new NiftyDialogBuilder(context);
    }

    public NiftyDialogBuilder withTitle(CharSequence title) {
        mTitle.setText(title);
        return this;
    }

    public NiftyDialogBuilder withTitleColor(String color) {
        mTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withMessage(int textResId) {
        return withMessage(getContext().getText(textResId));
    }

    public NiftyDialogBuilder withMessage(CharSequence message) {
        mMessage.setText(message);
        mMessage.setVisibility(message == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withMessageColor(String color) {
        mMessage.setTextColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withIcon(int drawableResId) {
        mIcon.setImageResource(drawableResId);
        mIcon.setVisibility(View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withDividerColor(String color) {
        mDivider.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder withDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public NiftyDialogBuilder withEffect(Effectstype type) {
        mEffect = type;
        return this;
    }

    /** Null hides the button. */
    public NiftyDialogBuilder withButton1Text(CharSequence text) {
        mButton1.setText(text);
        mButton1.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public NiftyDialogBuilder withButton2Text(CharSequence text) {
        mButton2.setText(text);
        mButton2.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return this;
    }

    /** The button shows normalColor, and pressedColor while pressed. */
    public NiftyDialogBuilder withButton2Text(String text, String normalColor, String pressedColor) {
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.parseColor(pressedColor)));
        background.addState(new int[0], new ColorDrawable(Color.parseColor(normalColor)));
        mButton2.setBackgroundDrawable(background);
        return withButton2Text(text);
    }

    public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
        mButton2.setOnClickListener(click);
        return this;
    }

    public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public NiftyDialogBuilder setCustomView(View view, Context context) {
        mCustomPanel.removeAllViews();
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        mCustomPanel.addView(view);
        return this;
    }

    public NiftyDialogBuilder setAlpha(float alpha) {
        mPanel.setAlpha(alpha);
        return this;
    }

    public NiftyDialogBuilder setTopPanelColor(String color) {
        mTopPanel.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder setContentPanelColor(String color) {
        mContentPanel.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    public NiftyDialogBuilder setBottomPanelColor(String color) {
        mBottomPanel.setBackgroundColor(Color.parseColor(color));
        return this;
    }

    /** Shows a toggle with the label: on calls onConfirmListener, off calls onCancelListener. */
    public NiftyDialogBuilder withShield(String label, final OnMyListener listener) {
        mShield.setText(label);
        mShield.setVisibility(View.VISIBLE);
        mShield.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    listener.onConfirmListener();
                } else {
                    listener.onCancelListener();
                }
            }
        });
        return this;
    }

    @Override
    public void show() {
        super.show();
        mEffect.animator(mPanel, mDuration).start();
    }
}

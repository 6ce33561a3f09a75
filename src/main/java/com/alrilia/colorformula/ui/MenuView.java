/*
 * Builds a sliding-menu frame from a layout that holds a menu, a content area, a mask and header
 * and footer buttons, and shifts the content and mask sideways to uncover or cover the menu.
 * Fragments for the menu, header and content slots are swapped through a transaction the caller
 * supplies and then finishes with commit. mState records whether the menu is open, so the header
 * menu button can toggle it. The home button does not swap content here; it posts an "update
 * content" notification carrying a new HomeFragment through NotificationCenter.
 */
package com.alrilia.colorformula.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.fragment.HomeFragment;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

public class MenuView extends FrameLayout implements View.OnClickListener {
    private static final int STATE_CLOSE = 0;
    private static final int STATE_OPEN = 1;
    /**
     * The inflated layout is added to fill this frame in both directions.
     */
    private static final LayoutParams FILL = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);
    private static final int DURATION = 500;
    private View mLayoutContent;
    private View mLayoutMask;
    private View mLayoutMenu;
    private View mHeaderMenu;
    private View mHeaderHome;
    private View mFooterBack;
    private int mState = STATE_CLOSE;

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViewGroup(context);
    }

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("InflateParams")
    private void initViewGroup(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_menu_view, null);
        addView(v, FILL);
        mLayoutMenu = v.findViewById(R.id.layout_menu);

        mLayoutMask = v.findViewById(R.id.mask);
        // Clicks on the mask reach onClick but fall to the default case, so the mask takes touches
        // without acting on them.
        mLayoutMask.setOnClickListener(this);
        mLayoutMask.setVisibility(VISIBLE);

        mLayoutContent = v.findViewById(R.id.layout_content);

        mHeaderMenu = v.findViewById(R.id.header_menu);
        mHeaderMenu.setOnClickListener(this);

        mHeaderHome = v.findViewById(R.id.header_home);
        mHeaderHome.setOnClickListener(this);

        mFooterBack = v.findViewById(R.id.menu_footer_back);
        mFooterBack.setOnClickListener(this);

        mState = STATE_CLOSE;
    }

    /**
     * Each setter only queues a replace into its slot; nothing changes on screen until commit runs
     * with the same transaction.
     */
    public void setMenu(FragmentTransaction ft, Fragment menu) {
        ft.replace(R.id.menu, menu);
    }

    public void setContent(FragmentTransaction ft, Fragment content) {
        ft.replace(R.id.fragment_content, content);
    }

    public void setHeader(FragmentTransaction ft, Fragment header) {
        ft.replace(R.id.header, header);
    }

    /**
     * With addToStack the transaction goes on the back stack without a name, so Back reverts it.
     */
    public void commit(FragmentTransaction ft, boolean addToStack) {
        if (addToStack) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }

    public void showMenu() {
        // Both views move right by the menu width, e.g. 300 px; as a translation, so a later layout
        // pass does not put them back.
        mLayoutMask.setTranslationX(mLayoutMenu.getWidth());
        mLayoutContent.setTranslationX(mLayoutMenu.getWidth());
        // The content starts one menu width to the left, where it sat before, and slides to its
        // new place over DURATION (500 ms); the mask jumps there without animating.
        TranslateAnimation translateAnimation = new TranslateAnimation(-mLayoutMenu.getWidth(), 0, 0, 0);
        translateAnimation.setDuration(DURATION);
        mLayoutContent.setAnimation(translateAnimation);
        translateAnimation.start();
        mState = STATE_OPEN;
    }

    public void hideMenu() {
        mLayoutMask.setTranslationX(0);
        mLayoutContent.setTranslationX(0);

        // Starts one menu width to the right, where the open content sat, and slides back to 0;
        // the width is read at call time, so before layout it is 0 and nothing moves.
        TranslateAnimation translateAnimation = new TranslateAnimation(mLayoutMenu.getWidth(), 0, 0, 0);
        translateAnimation.setDuration(DURATION);
        mLayoutContent.setAnimation(translateAnimation);
        translateAnimation.start();
        mState = STATE_CLOSE;
    }

    public void triggerMenu() {
        // Decides by the recorded state, not by the views' positions; mState starts closed and
        // only showMenu and hideMenu change it.
        switch (mState) {
        case STATE_CLOSE:
            showMenu();
            break;

        case STATE_OPEN:
            hideMenu();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.header_menu:
            triggerMenu();
            break;

        case R.id.header_home:
            Notification notification = new Notification("update content", new HomeFragment());
            NotificationCenter.getInstance().postNotification(notification);
            break;

        // Always closes rather than toggling, so pressing it while already closed replays the
        // closing slide.
        case R.id.menu_footer_back:
            hideMenu();
            break;

        default:
            break;
        }
    }
}

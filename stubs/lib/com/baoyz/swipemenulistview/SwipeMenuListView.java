// Stand-in for the SwipeMenuListView library's SwipeMenuListView: a ListView whose rows slide left
// to show the menu items the SwipeMenuCreator adds. Each list row is a ViewGroup whose child 0 is
// the adapter's row view and child 1 the menu strip, one TextView per item (its text = the title).
package com.baoyz.swipemenulistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Rows slide left under a horizontal drag to show a strip of menu buttons. A drag opens the menu
 * if it passes half the strip's width, otherwise it closes. A touch on another row first closes
 * any open menu. Each new row calls the SwipeMenuCreator once for its items. Each button's click
 * reports the row position and button index to the listener.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_SWIPE = 1;
    private static final int TOUCH_SWALLOW = 2;

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private Interpolator mOpenInterpolator;
    private Interpolator mCloseInterpolator;
    private final int mTouchSlop;
    private int mTouchState;
    private float mDownX;
    private float mDownY;
    private int mStartScroll;
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOpenInterpolator(Interpolator interpolator) {
        mOpenInterpolator = interpolator;
    }

    public void setCloseInterpolator(Interpolator interpolator) {
        mCloseInterpolator = interpolator;
    }

    /** Wraps the adapter 1:1: positions, items and ids stay the same. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchState = TOUCH_NONE;
                mTouchRow = rowAt(ev.getX(), ev.getY());
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    // a touch outside the open row only closes its menu
                    closeOpenRow();
                    mTouchState = TOUCH_SWALLOW;
                    return true;
                }
                mStartScroll = mTouchRow == null ? 0 : mTouchRow.getScrollX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mTouchState == TOUCH_NONE && isHorizontalSwipe(ev)) {
                    mTouchState = TOUCH_SWIPE;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        boolean end = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        if (mTouchState == TOUCH_SWALLOW) {
            if (end) {
                mTouchState = TOUCH_NONE;
            }
            return true;
        }
        if (mTouchState == TOUCH_NONE && action == MotionEvent.ACTION_MOVE && isHorizontalSwipe(ev)) {
            mTouchState = TOUCH_SWIPE;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mTouchState != TOUCH_SWIPE) {
            return super.onTouchEvent(ev);
        }
        int menuWidth = mTouchRow.mMenuView.getWidth();
        int scroll = Math.max(0, Math.min(menuWidth, mStartScroll + (int) (mDownX - ev.getX())));
        if (action == MotionEvent.ACTION_MOVE) {
            mTouchRow.scrollTo(scroll, 0);
        } else if (end) {
            // past half the menu it opens, else it closes
            boolean open = action == MotionEvent.ACTION_UP && scroll > menuWidth / 2;
            if (mOpenRow != null && mOpenRow != mTouchRow) {
                closeOpenRow();
            }
            mTouchRow.smoothScrollTo(open ? menuWidth : 0, open ? mOpenInterpolator : mCloseInterpolator);
            mOpenRow = open ? mTouchRow : null;
            mTouchState = TOUCH_NONE;
        }
        return true;
    }

    private boolean isHorizontalSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - mDownX);
        return mTouchRow != null && mTouchRow.mMenuView.getChildCount() > 0
                && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY);
    }

    private MenuRow rowAt(float x, float y) {
        int position = pointToPosition((int) x, (int) y);
        View child = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private void closeOpenRow() {
        if (mOpenRow != null) {
            mOpenRow.smoothScrollTo(0, mCloseInterpolator);
            mOpenRow = null;
        }
    }

    /** One list row: the adapter's row view, and to its right the menu strip it slides over to. */
    private class MenuRow extends ViewGroup {

        private final SwipeMenu mMenu;
        private final LinearLayout mMenuView;
        private View mContentView;
        private int mPosition;
        private ValueAnimator mAnimator;

        MenuRow(Context context, SwipeMenu menu) {
            super(context);
            mMenu = menu;
            mMenuView = new LinearLayout(context);
            for (int i = 0; i < menu.mItems.size(); i++) {
                SwipeMenuItem item = menu.mItems.get(i);
                // Each menu button here is a single TextView with the icon drawn above the title,
                // where the library builds an ImageView and a TextView for each item.
                TextView itemView = new TextView(context);
                itemView.setGravity(Gravity.CENTER);
                itemView.setText(item.mTitle);
                if (item.mTitleSize > 0) {
                    itemView.setTextSize(item.mTitleSize);
                }
                itemView.setTextColor(item.mTitleColor);
                itemView.setBackgroundDrawable(item.mBackground);
                itemView.setCompoundDrawablesWithIntrinsicBounds(0, item.mIcon, 0, 0);
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOpenRow == MenuRow.this) {
                            closeOpenRow();
                        }
                        if (mOnMenuItemClickListener != null) {
                            mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index);
                        }
                    }
                });
                mMenuView.addView(itemView, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
            }
            addView(mMenuView);
        }

        void setContentView(View contentView) {
            if (contentView != mContentView) {
                if (mContentView != null) {
                    removeView(mContentView);
                }
                mContentView = contentView;
                addView(contentView, 0);
            }
        }

        void smoothScrollTo(int x, Interpolator interpolator) {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            mAnimator = ValueAnimator.ofInt(getScrollX(), x);
            mAnimator.setDuration(250);
            if (interpolator != null) {
                mAnimator.setInterpolator(interpolator);
            }
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo((Integer) animation.getAnimatedValue(), 0);
                }
            });
            mAnimator.start();
        }

        void closeNow() {
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            scrollTo(0, 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            int heightSpec = lp != null && lp.height >= 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            int height = mContentView.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            mContentView.layout(0, 0, width, b - t);
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), b - t);
        }
    }

    /** Hands everything to the user's adapter and puts each row view in a MenuRow. */
    private class MenuAdapter extends BaseAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = (MenuRow) convertView;
            if (row == null) {
                SwipeMenu menu = new SwipeMenu();
                if (mMenuCreator != null) {
                    mMenuCreator.create(menu);
                }
                row = new MenuRow(getContext(), menu);
            } else {
                row.closeNow();
                if (mOpenRow == row) {
                    mOpenRow = null;
                }
            }
            row.mPosition = position;
            row.setContentView(mAdapter.getView(position, row.mContentView, parent));
            return row;
        }
    }
}

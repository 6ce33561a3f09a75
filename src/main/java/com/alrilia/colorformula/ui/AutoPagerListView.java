package com.alrilia.colorformula.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * A list that asks for its next page: the OnScrollToBottomListener is called once each time a
 * scroll by the user brings the last row into view. The first layout never calls it, since the
 * callers load page 1 themselves.
 */
public class AutoPagerListView extends SwipeMenuListView {

	public interface OnScrollToBottomListener {
		void onScrollToBottom();
	}

	private OnScrollToBottomListener onScrollToBottomListener;

	private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	private boolean lastRowVisible;

	public AutoPagerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				scrollState = state;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				boolean visible = totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				// Only the change to visible counts, so staying at the bottom while the page
				// loads asks once.
				if (visible && !lastRowVisible && scrollState != SCROLL_STATE_IDLE
						&& onScrollToBottomListener != null) {
					onScrollToBottomListener.onScrollToBottom();
				}
				lastRowVisible = visible;
			}
		});
	}

	public void setOnScrollToBottomListener(OnScrollToBottomListener listener) {
		this.onScrollToBottomListener = listener;
	}
}

/*
 * Shows the logged-in account's collected formulas as a paged swipe list. Tapping a row, or its
 * first swipe button, loads the full formula; the second swipe button removes the formula from the
 * collection. onCreate clears the shared adapter and requests page one, and onCreateView binds the
 * list, swipe menu and empty view to that adapter. Each scroll to the bottom or empty-view refresh
 * then asks for the next page through getSummary. Every request shows a LoadingDialog that both
 * its success and error callbacks dismiss. A loaded formula is handed to NotificationCenter under
 * "update content" inside a new FormulaFragment, so whatever listens for that name decides how it
 * is shown.
 */
package com.alrilia.colorformula.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.haarman.listviewanimations.adapter.prepared.SwingRightInAnimationAdapter;
import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.adapter.MyCollectionAdapter;
import com.alrilia.colorformula.api.datamodel.CollectionSummary;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.request.DisLikeFormulaRequest;
import com.alrilia.colorformula.api.request.GetFormulaRequest;
import com.alrilia.colorformula.api.request.MyCollectionDataRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.DisLikeFormulaResponse;
import com.alrilia.colorformula.api.response.GetFormulaResponse;
import com.alrilia.colorformula.api.response.MyCollectionDataResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.ui.AutoPagerListView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.CalculateSize;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.MsgLogger;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

import java.util.ArrayList;

public class CollectionFragment extends BaseFragment {

	private static final String TAG = CollectionFragment.class.getName();

	/**
	 * Next page to request, starting at 1. It is advanced as soon as a request is sent and stepped
	 * back if that request fails or brings an empty page.
	 */
	private int mPageNumber = 1;
	/**
	 * Holds only the last page received in getSummary; the accumulated rows live in mAdapter.
	 */
	private ArrayList<CollectionSummary> list;

	/**
	 * Static, so the adapter and its rows outlive the fragment's view. A new instance starts it
	 * afresh, so one account never sees another's rows.
	 */
	public static MyCollectionAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getSummary runs here, before any view exists, so its callback may be the one that
		// creates the adapter if the page arrives before onCreateView does.
		mAdapter = null;
		getSummary();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_collection_layout, container, false);

		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.focus(MainActivity.Type.COLLECTION);
		}

		// Reused when the view is rebuilt for the same fragment instance, so rows already loaded
		// stay in step with mPageNumber.
		if (mAdapter == null) {
			mAdapter = new MyCollectionAdapter();
		}

		AutoPagerListView resultList = (AutoPagerListView) view.findViewById(R.id.my_formula_fragment_result_listview);

		// Each row gets two swipe buttons of 75 dp; their order fixes the index handled in
		// onMenuItemClick, 0 to open and 1 to remove.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				openItem.setWidth(CalculateSize.dip2px(getActivity(), 75));
				openItem.setTitle("Open");
				openItem.setTitleSize(18);
				openItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(openItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(CalculateSize.dip2px(getActivity(), 75));
				deleteItem.setIcon(R.drawable.recycle2);
				menu.addMenuItem(deleteItem);
			}
		};

		resultList.setMenuCreator(creator);
		resultList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				CollectionSummary summary = (CollectionSummary) mAdapter.getItem(position);
				switch (index) {
					case 0:
						long formulaId = summary.getFormulaId();
						getFormulaById(formulaId);
						break;
					case 1:
						cancelCollection(summary);
						break;
				}
			}
		});

		resultList.setCloseInterpolator(new BounceInterpolator());
		resultList.setOpenInterpolator(new DecelerateInterpolator());

		// The adapter set here is replaced below by the animated wrapper around the same mAdapter,
		// and the click handlers keep reading rows from mAdapter by position.
		resultList.setAdapter(mAdapter);

		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CollectionSummary summary = (CollectionSummary) mAdapter.getItem(position);
				long formulaId = summary.getFormulaId();
				getFormulaById(formulaId);
			}
		});

		// Reaching the end of the list asks for the page held in mPageNumber, which getSummary has
		// already advanced past the last page sent.
		resultList.setOnScrollToBottomListener(new AutoPagerListView.OnScrollToBottomListener() {

			@Override
			public void onScrollToBottom() {
				getSummary();
			}
		});

		// The wrapper needs the list view so it can run its swing-in animation on rows as they
		// appear.
		SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(mAdapter);
		swingRightInAnimationAdapter.setListView(resultList);
		resultList.setAdapter(swingRightInAnimationAdapter);

		View emptyView = view.findViewById(R.id.my_formula_fragment_empty_view);
		emptyView.findViewById(R.id.emptyview_refresh_btn).setOnClickListener(this);
		// The empty view shows while the list has no rows, and its refresh button is routed to
		// onClick.
		resultList.setEmptyView(emptyView);

		return view;
	}

	/**
	 * Asks the server to drop the formula from the current account's collection. Only a true
	 * result removes that same summary object from mAdapter; a false result keeps the row and
	 * shows a toast. The account id is read from LocalDataBuffer at call time.
	 */
	private void cancelCollection(final CollectionSummary sum) {
		final LoadingDialog dialog = new LoadingDialog(getActivity(), LoadingDialog.Type.dislike);
		dialog.show();

		long id = LocalDataBuffer.getInstance().getAccount().getId();

		DisLikeFormulaRequest request = new DisLikeFormulaRequest(id, sum.getFormulaId());

		request.start(new APIResponseHandler<DisLikeFormulaResponse>() {

			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				ApiErrorHandler.handler(getActivity(), errorCode);
			}

			@Override
			public void handleResponse(DisLikeFormulaResponse response) {
				boolean result = response.getResult();
				MsgLogger.e(TAG, "cancel collection result: " + result);
				if (result) {
					mAdapter.removeData(sum);
					mAdapter.notifyDataSetChanged();
				} else {
					AppUtils.toastLong(getActivity(), R.string.toast_message_cancel_collect_failed);
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Fetches the full Formula by id. When the response carries one, it becomes the "formula"
	 * Parcelable argument of a new FormulaFragment posted for display; a null result only closes
	 * the dialog. Nothing happens while the fragment is detached, since the dialog needs an
	 * Activity.
	 */
	private void getFormulaById(long formulaId) {
		if (getActivity() != null) {
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.show();

			GetFormulaRequest request = new GetFormulaRequest(formulaId);
			request.start(new APIResponseHandler<GetFormulaResponse>() {

				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					ApiErrorHandler.handler(getActivity(), errorCode);
				}

				@Override
				public void handleResponse(GetFormulaResponse response) {
					Formula result = response.getResult();
					if (result != null) {
						FormulaFragment fragment = new FormulaFragment();
						Bundle args = new Bundle();
						args.putParcelable("formula", result);
						fragment.setArguments(args);
						NotificationCenter.getInstance().postNotification(new Notification("update content", fragment));
					}
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Requests page mPageNumber of the account's collection and appends a non-empty page to
	 * mAdapter. Example: the first call sends page 1 and sets the counter to 2. A scroll then
	 * sends page 2 and sets it to 3. If page 2 comes back empty, the counter returns to 2, so the
	 * next scroll or refresh asks for page 2 again. When detached, nothing is sent and the counter
	 * is unchanged.
	 */
	private void getSummary() {
		if (getActivity() != null) {
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.show();

			long id = LocalDataBuffer.getInstance().getAccount().getId();
			MyCollectionDataRequest request = new MyCollectionDataRequest(id, mPageNumber);
			request.start(new APIResponseHandler<MyCollectionDataResponse>() {

				@Override
				public void handleResponse(MyCollectionDataResponse response) {
					list = response.getSearchResult().getSummarys();
					// An empty page only shows the no-more-data toast, and the counter steps back
					// so a refresh asks for that page again.
					if (list.size() > 0) {
						if (mAdapter == null) {
							mAdapter = new MyCollectionAdapter();
						}
						mAdapter.addData(list);
						mAdapter.notifyDataSetChanged();
					} else {
						AppUtils.toastShort(getActivity(), R.string.toast_message_no_more_data);;
						mPageNumber--;
					}
					dialog.dismiss();
				}

				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					ApiErrorHandler.handler(getActivity(), errorCode);
					// the page was not loaded, so request it again next time
					mPageNumber--;
				}
			});
			// Advance right away so a further scroll to the bottom asks for the following page;
			// handleError and an empty page step it back.
			mPageNumber++;
		}
	}

	/**
	 * The only click handled is the empty view's refresh button, which retries from the current
	 * mPageNumber.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.emptyview_refresh_btn:
				getSummary();
				break;

			default:
				break;
		}
	}

}

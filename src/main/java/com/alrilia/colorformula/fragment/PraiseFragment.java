/*
 * Lists the formulas the signed-in account has praised in a paged swipe list, loading pages from
 * the server through getSummary into a shared adapter. onCreate clears that adapter and requests
 * the first page; onCreateView then builds the list around it. Scrolling to the bottom and the
 * empty-view refresh button request further pages. A row tap or the first swipe item fetches the
 * full formula and posts an "update content" notification carrying a FormulaFragment for it, while
 * the second swipe item withdraws the praise and removes the row on success.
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
import com.haarman.listviewanimations.adapter.prepared.ScaleInAnimationAdapter;
import com.haarman.listviewanimations.adapter.prepared.SwingBottomInAnimationAdapter;
import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.adapter.MyPraiseAdapter;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.datamodel.PraiseSummary;
import com.alrilia.colorformula.api.request.GetFormulaRequest;
import com.alrilia.colorformula.api.request.MyPraiseDataRequest;
import com.alrilia.colorformula.api.request.PraiseCancelFormulaRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.GetFormulaResponse;
import com.alrilia.colorformula.api.response.MyPraiseResponse;
import com.alrilia.colorformula.api.response.PraiseCancelFormulaResponse;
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

public class PraiseFragment extends BaseFragment {
	
	/**
	 * Log tag used when reporting the cancel-praise result.
	 */
	private static final String TAG = PraiseFragment.class.getName();
	
	/**
	 * Static, so loaded rows survive view recreation; each new instance starts it afresh. It may
	 * be filled before onCreateView runs.
	 */
	public static MyPraiseAdapter mAdapter;
	
	/**
	 * Next page to request, starting at 1. It advances when a request is sent and steps back when
	 * that request fails or brings an empty page.
	 */
	private int mPageNumber = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = null;
		getSummary();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_praise_layout, container, false);
		// Marks PRAISE as the active section in the hosting activity, only when attached.
		MainActivity activity = (MainActivity)getActivity();
		
		if (activity != null)
			activity.focus(MainActivity.Type.PRAISE);
		
		// Reuses an adapter that getSummary may have created and filled before this view was
		// built.
		if (mAdapter == null)
			mAdapter = new MyPraiseAdapter();
		
		AutoPagerListView resultList = (AutoPagerListView)view.findViewById(R.id.my_formula_fragment_result_listview);
		
		// Builds two swipe items per row: index 0 is the grey "Open" item and index 1 is the red
		// item with the recycle icon. The switch in onMenuItemClick relies on this order.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "open" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
                        0xCE)));
                // set item width
                openItem.setWidth(CalculateSize.dip2px(getActivity(), 75));
                // set item title
                openItem.setTitle("Open");
                // set item title fontsize
                openItem.setTitleSize(18);
                // set item title font color
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);

                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(CalculateSize.dip2px(getActivity(), 75));
                // set a icon
                deleteItem.setIcon(R.drawable.recycle2);
                
                menu.addMenuItem(deleteItem);
            }
        };
		
		resultList.setMenuCreator(creator);
		
		resultList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position indexes mAdapter directly, not the animation wrappers set on the
				// list.
				PraiseSummary summary = (PraiseSummary) mAdapter.getItem(position);
                switch (index) {
                case 0:
                	long formulaId = summary.getFormulaId();
                	getFormulaById(formulaId);
                	break;
                case 1:
                	cancelPraise(summary);
                	break;
                }
			}
		});
		
		resultList.setCloseInterpolator(new BounceInterpolator());
		resultList.setOpenInterpolator(new DecelerateInterpolator());
		
		// Replaced below by the wrapped adapter that is actually shown.
		resultList.setAdapter(mAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PraiseSummary summary = (PraiseSummary) mAdapter.getItem(position);
				long formulaId = summary.getFormulaId();
				getFormulaById(formulaId);
			}
		});
		// Hitting the bottom of the list fetches the next page through getSummary.
		resultList.setOnScrollToBottomListener(new AutoPagerListView.OnScrollToBottomListener() {
			
			@Override
			public void onScrollToBottom() {
				getSummary();
			}
		});
		// Rows start at scale 0 and grow in, and this is wrapped again so rows also swing in from
		// the bottom. setListView hands the outer wrapper the list it animates.
		ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(mAdapter, .0f);
		SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(scaleInAnimationAdapter);
		swingBottomInAnimationAdapter.setListView(resultList);
		resultList.setAdapter(swingBottomInAnimationAdapter);
		
		View emptyView = view.findViewById(R.id.my_formula_fragment_empty_view);
		// The refresh button is routed to this fragment's onClick.
		emptyView.findViewById(R.id.emptyview_refresh_btn).setOnClickListener(this);
		resultList.setEmptyView(emptyView);
		
		return view;
	}
	
	/**
	 * Shows an uncompliment loading dialog and sends a cancel-praise request for the stored
	 * account and this formula. A true result removes that same summary from the adapter and
	 * redraws. A false result shows a toast, and errors go to ApiErrorHandler. The dialog is
	 * dismissed on each path.
	 */
	private void cancelPraise(final PraiseSummary sum) {
		final LoadingDialog dialog = new LoadingDialog(getActivity(), LoadingDialog.Type.uncompliment);
		dialog.show();
		long userId = LocalDataBuffer.getInstance().getAccount().getId();
		new PraiseCancelFormulaRequest(userId, sum.getFormulaId()).start(new APIResponseHandler<PraiseCancelFormulaResponse>() {

			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				ApiErrorHandler.handler(getActivity(), errorCode);
			}

			@Override
			public void handleResponse(PraiseCancelFormulaResponse response) {
				boolean result = response.getResult();
				MsgLogger.e(TAG, "cancel praise: result: " + result);
				
				if (result) {
					
					mAdapter.removeData(sum);
					mAdapter.notifyDataSetChanged();
					
				} else {
					
					AppUtils.toastLong(getActivity(), R.string.toast_message_cancel_praise_failed);
				
				}
				
				dialog.dismiss();
				
			}
			
		});
	}
	
	/**
	 * Does nothing while detached. Otherwise it fetches the full Formula behind a loading dialog.
	 */
	private void getFormulaById(final long formulaId) {
		if (getActivity() != null) {
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.show();
			new GetFormulaRequest(formulaId).start(new APIResponseHandler<GetFormulaResponse>() {
				
				@Override
				public void handleResponse(GetFormulaResponse response) {
					
					Formula result = response.getResult();
					
					// A null result shows nothing and only closes the dialog.
					if (result != null) {
				
						FormulaFragment fragment = new FormulaFragment();
						Bundle bundle = new Bundle();
						// The formula goes under the "formula" key. The fragment is not placed
						// here; it travels in the "update content" notification to whatever
						// listens for it.
						bundle.putParcelable("formula", result);
						fragment.setArguments(bundle);
						
						NotificationCenter.getInstance().postNotification(new Notification("update content", fragment));
					
					}
					dialog.dismiss();
				}
				
				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					ApiErrorHandler.handler(getActivity(), errorCode);
				}
			});
			
		}
	}
	
	/**
	 * Does nothing while detached. Otherwise it requests page mPageNumber of the account's praised
	 * formulas. For example, after pages 1 and 2 succeed the counter is 3: this call sends 3 and
	 * moves the counter to 4. An error or an empty page puts it back to 3, so the next call
	 * repeats page 3.
	 */
	private void getSummary() {
		if (getActivity() != null) {
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.show();
			new MyPraiseDataRequest(LocalDataBuffer.getInstance().getAccount().getId(), mPageNumber).start(new APIResponseHandler<MyPraiseResponse>() {

				@Override
				public void handleResponse(MyPraiseResponse response) {
					ArrayList<PraiseSummary> list = response.getSearchResult().getSummarys();
					if (list.size() > 0) {
						// Covers a response that lands before onCreateView, when onCreate has left
						// the adapter null.
						if (mAdapter == null)
							mAdapter = new MyPraiseAdapter();
						mAdapter.addData(list);
						mAdapter.notifyDataSetChanged();
					} else {
						// An empty page leaves the adapter unchanged, and the page number steps back
						// so a refresh asks for that page again.
						AppUtils.toastShort(getActivity(), R.string.toast_message_no_more_data);
						mPageNumber--;
					}
					dialog.dismiss();
				}

				@Override
				public void handleError(Long errorCode, String errorMessage) {
					dialog.dismiss();
					ApiErrorHandler.handler(getActivity(), errorCode);
					// roll back the page advanced for this failed request
					mPageNumber--;
				}
			});
			// Increments after sending, so the request keeps the old number. A later handleError or
			// empty page decrements back so the next call asks for that page again.
			mPageNumber++;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emptyview_refresh_btn:
			getSummary();
			break;
		}
	}
}

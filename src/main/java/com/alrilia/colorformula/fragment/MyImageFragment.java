/*
 * Lists the signed-in account's image formulas in a paged swipe list, loading pages from the
 * server through getSummary and appending each non-empty page to the shared adapter. onCreate
 * clears that adapter and requests the first page; onCreateView then builds the list around it.
 * onResume, scrolling to the bottom and the empty-view refresh button each request the next page.
 * A row tap or the first swipe item loads that formula's detail and shows it in an
 * ImageDetailFragment, while the second swipe item deletes it. The upload button plays a
 * one-second progress animation that ends by posting an "update content" notification carrying a
 * new ImageUploadFragment.
 */
package com.alrilia.colorformula.fragment;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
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
import com.alrilia.colorformula.adapter.MyImageAdapter;
import com.alrilia.colorformula.api.datamodel.ImageFormula;
import com.alrilia.colorformula.api.datamodel.ImageSummary;
import com.alrilia.colorformula.api.request.DeleteImageFormulaRequest;
import com.alrilia.colorformula.api.request.GetImageDetailRequest;
import com.alrilia.colorformula.api.request.MyImageRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.DeleteImageFormulaResponse;
import com.alrilia.colorformula.api.response.GetImageDetailResponse;
import com.alrilia.colorformula.api.response.MyImageResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.ui.AutoPagerListView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.CalculateSize;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.MsgLogger;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;
import com.valrolor.library.CircularProgressButton;

import java.util.ArrayList;

public class MyImageFragment extends BaseFragment {
	
	/**
	 * Log tag used when reporting the delete result.
	 */
	private static final String TAG = MyImageFragment.class.getName();
	
	/**
	 * Static, so its loaded rows outlive view recreation; each new instance starts it afresh.
	 * getSummary can fill it before onCreateView runs.
	 */
	public static MyImageAdapter mAdapter;
	
	/**
	 * Next page to request, starting at 1. It advances as soon as a request is sent and steps back
	 * when that request fails or brings an empty page.
	 */
	private int mPageNumber = 1;
	
	/**
	 * Bound in onCreateView; progress 0 means idle, 1 to 99 is set by the animation, and onClick
	 * also handles 100.
	 */
	private CircularProgressButton uploadBtn;
	
	/**
	 * Holds the page from the latest successful summary response; it is only read inside that
	 * response handler.
	 */
	private ArrayList<ImageSummary> list;
	
	@Override
	public void onResume() {
		super.onResume();
		getSummary();
		if (uploadBtn.getProgress() != 100)
			uploadBtn.setProgress(0);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = null;
		getSummary();
	}
	
	/**
	 * Animates the button from 1 to 99 over 1000 ms with an accelerate-decelerate curve, writing
	 * each value into the button's progress.
	 */
	private void simulateSuccessProgress(){
        ValueAnimator widthAnimation = ValueAnimator.ofInt(1, 99);
        widthAnimation.setDuration(1000);
        widthAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        widthAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                uploadBtn.setProgress(value);
                // 99 is the animator's end value, so the notification is posted when the animation
                // finishes, and the button stays at 99, where its click handler does nothing.
                if (99 == value) {
                	NotificationCenter.getInstance().postNotification(new Notification("update content", new ImageUploadFragment()));
                }
            }

        });
        widthAnimation.start();
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_image_layout, container, false);
		
		// Tells the hosting activity that the IMAGE section is active; skipped while detached.
		MainActivity activity = (MainActivity)getActivity();
		if (activity != null)
			activity.focus(MainActivity.Type.IMAGE);
		
		// Keeps an adapter that getSummary may already have created and filled before the view
		// existed.
		if (mAdapter == null)
			mAdapter = new MyImageAdapter();
		
		uploadBtn = (CircularProgressButton) view.findViewById(R.id.upload_image_formula_btn);
        uploadBtn.setIndeterminateProgressMode(true);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only 0 starts the animation and only 100 resets to 0; any other value, such as a
				// running animation or one halted at 99, ignores the tap.
				if (uploadBtn.getProgress() == 0) {
		            simulateSuccessProgress();
		        } else if (uploadBtn.getProgress() == 100) {
		            uploadBtn.setProgress(0);
		        }
			}
		});
		
		AutoPagerListView resultList = (AutoPagerListView)view.findViewById(R.id.my_image_fragment_result_listview);
		
		// Each row's swipe menu gets two items in order: index 0 is the grey "Open" item and index
		// 1 is the red delete item. onMenuItemClick's switch depends on this order.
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
				// The position is applied directly to mAdapter, even though the list itself shows
				// the animation wrapper.
				ImageSummary summary = (ImageSummary) mAdapter.getItem(position);
                switch (index) {
                case 0:
                	long formulaId = summary.getFormulaId();
                	getImageFormulaById(formulaId);
                	break;
                case 1:
                	deleteImage(summary);
                	break;
                }
			}
		});
		
		resultList.setCloseInterpolator(new BounceInterpolator());
		resultList.setOpenInterpolator(new DecelerateInterpolator());
		
		// This adapter is replaced further down by the animation wrapper around the same mAdapter.
		resultList.setAdapter(mAdapter);
		resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageSummary summary = (ImageSummary) mAdapter.getItem(position);
				long formulaId = summary.getFormulaId();
				getImageFormulaById(formulaId);
			}
		});
		// Reaching the end of the list asks for the next page, which getSummary appends to the
		// rows.
		resultList.setOnScrollToBottomListener(new AutoPagerListView.OnScrollToBottomListener() {
			
			@Override
			public void onScrollToBottom() {
				getSummary();
			}
		});
		// Rows animate in by swinging from the right; setListView gives the wrapper the list it
		// animates.
		SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(mAdapter);
		swingRightInAnimationAdapter.setListView(resultList);
		resultList.setAdapter(swingRightInAnimationAdapter);
		
		View emptyView = view.findViewById(R.id.my_image_fragment_empty_view);
		// The refresh button is handled by this fragment's onClick, which reloads a page.
		emptyView.findViewById(R.id.emptyview_refresh_btn).setOnClickListener(this);
		resultList.setEmptyView(emptyView);
		
		return view;
	}
	
	/**
	 * Shows a delete-type loading dialog and asks the server to delete the formula by its id. A
	 * true result removes that same summary object from the adapter and refreshes the list. A
	 * false result shows a toast, and errors are passed to ApiErrorHandler. The dialog is
	 * dismissed on every path.
	 */
	private void deleteImage(final ImageSummary sum) {
		final LoadingDialog dialog = new LoadingDialog(getActivity(), LoadingDialog.Type.deleteimage);
		dialog.show();
		new DeleteImageFormulaRequest(sum.getFormulaId()).start(new APIResponseHandler<DeleteImageFormulaResponse>() {

			@Override
			public void handleError(Long errorCode, String errorMessage) {
				dialog.dismiss();
				ApiErrorHandler.handler(getActivity(), errorCode);
			}

			@Override
			public void handleResponse(DeleteImageFormulaResponse response) {
				
				boolean result = response.getResult();
				
				MsgLogger.e(TAG, "delete image formula result: " + result);
				
				if (result) {
					
					mAdapter.removeData(sum);
					mAdapter.notifyDataSetChanged();
				
				} else {
					AppUtils.toastLong(getActivity(), R.string.toast_message_delete_image_failed);
				}
				
				dialog.dismiss();
			}
			
		});
	}
	
	/**
	 * Does nothing while detached. Otherwise it fetches the full ImageFormula for the id behind a
	 * loading dialog, and on success opens ImageDetailFragment with it under the "image_formula"
	 * key.
	 */
	private void getImageFormulaById(final long formulaId) {
		if (getActivity() != null) {
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.show();
			new GetImageDetailRequest(formulaId).start(new APIResponseHandler<GetImageDetailResponse>() {
				
				@Override
				public void handleResponse(GetImageDetailResponse response) {
					
					ImageFormula result = response.getResult();
					
					// A null result, or a fragment detached meanwhile, closes the dialog without
					// navigating.
					if (result != null && getActivity() != null) {
					
						ImageDetailFragment fragment = new ImageDetailFragment();
						Bundle bundle = new Bundle();
						bundle.putParcelable("image_formula", result);
						fragment.setArguments(bundle);
						FragmentManager fm = getActivity().getSupportFragmentManager();
						FragmentTransaction ft = fm.beginTransaction();
						// Hiding rather than removing keeps this fragment, its view and its loaded
						// rows for when the user comes back.
						ft.hide(MyImageFragment.this);
						// The transaction is handed to MainActivity.mMenuView's setContent and
						// commit, which place the detail fragment.
						MainActivity.mMenuView.setContent(ft, fragment);
						MainActivity.mMenuView.commit(ft, true);
						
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
	 * Does nothing while detached. Otherwise it requests page mPageNumber for the stored account
	 * behind a loading dialog. For example, once pages 1 and 2 have loaded, mPageNumber is 3: the
	 * request asks for 3 and the counter becomes 4. If page 3 comes back empty, the counter falls
	 * back to 3, so the next scroll asks for page 3 again.
	 */
	private void getSummary() {
		if (getActivity() != null) {
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.show();
			new MyImageRequest(LocalDataBuffer.getInstance().getAccount().getId(), mPageNumber).start(new APIResponseHandler<MyImageResponse>() {

				@Override
				public void handleResponse(MyImageResponse response) {
					list = response.getSearchResult().getSummarys();
					if (list.size() > 0) {
						// Needed when the response arrives before onCreateView, because onCreate
						// set the adapter to null.
						if (mAdapter == null)
							mAdapter = new MyImageAdapter();
						mAdapter.addData(list);
						mAdapter.notifyDataSetChanged();
					} else {
						// An empty page adds nothing, and the page number steps back so a refresh
						// asks for that page again.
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
			// Runs right after sending, so the request carries the old number. If handleError or an
			// empty page comes after this, its decrement brings the next try back to that same page.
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

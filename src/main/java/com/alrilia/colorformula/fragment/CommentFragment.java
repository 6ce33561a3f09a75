/*
 * Shows two paged lists of formulas in a two-page ViewPager, one filled by CommentMineRequest and
 * one by CommentOthersRequest. Each list has its own adapter, page counter, empty view and
 * scroll-to-bottom loader. onCreate starts the first page of both lists. onCreateView builds both
 * pages from the same layout and keeps the RadioGroup header and the pager selection in step in
 * both directions. Tapping a row posts a FormulaFragment carrying that row's Formula through
 * NotificationCenter under "update content". Both loaders do nothing, and leave their counters
 * untouched, when the fragment is detached or no account is logged in.
 */
package com.alrilia.colorformula.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.adapter.CommentPagerAdapter;
import com.alrilia.colorformula.adapter.FormulaAdapter;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.request.CommentMineRequest;
import com.alrilia.colorformula.api.request.CommentOthersRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.CommentMineResponse;
import com.alrilia.colorformula.api.response.CommentOthersResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.ui.AutoPagerListView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

import java.util.ArrayList;

public class CommentFragment extends BaseFragment {

	/**
	 * Created in onCreateView or by the first response, whichever comes first, and kept for the
	 * fragment's life so rows survive a view rebuild.
	 */
	private FormulaAdapter mineAdapter;
	private FormulaAdapter othersAdapter;
	/**
	 * Next page to request for each list. Each counter is advanced when its request is sent and
	 * stepped back on an error or an empty page, the same way for both lists.
	 */
	private int commentMinePageNumber = 1;
	private int commentOthersPageNumber = 1;

	private ViewPager commentPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both requests start before the view exists; their callbacks create an adapter if needed,
		// and onCreateView then reuses it.
		getCommentMine();
		getCommentOthers();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_comment, container, false);

		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.focus(MainActivity.Type.COMMENT);
		}

		commentPager = (ViewPager) view.findViewById(R.id.comment_fragment_comment_view_pager);

		// Inflated without a parent; the two page views go to CommentPagerAdapter below in list
		// order. The radio buttons and onPageSelected treat index 0 as this Mine page and index 1
		// as the Others page.
		View pager0 = inflater.inflate(R.layout.layout_comment_pager, null);
		AutoPagerListView commentMineListView = (AutoPagerListView) pager0.findViewById(R.id.comment_fragment_listview);
		View pager0EmptyView = pager0.findViewById(R.id.comment_fragment_empty_view);
		// Each empty view's refresh button reloads only its own list, starting from that list's
		// current page counter.
		pager0EmptyView.findViewById(R.id.emptyview_refresh_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCommentMine();
			}
		});
		commentMineListView.setEmptyView(pager0EmptyView);

		View pager1 = inflater.inflate(R.layout.layout_comment_pager, null);
		AutoPagerListView commentOthersListView = (AutoPagerListView) pager1.findViewById(R.id.comment_fragment_listview);
		View pager1EmptyView = pager1.findViewById(R.id.comment_fragment_empty_view);
		pager1EmptyView.findViewById(R.id.emptyview_refresh_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCommentOthers();
			}
		});
		commentOthersListView.setEmptyView(pager1EmptyView);

		if (mineAdapter == null) {
			mineAdapter = new FormulaAdapter(FormulaAdapter.Type.Mine);
		}
		if (othersAdapter == null) {
			othersAdapter = new FormulaAdapter(FormulaAdapter.Type.Others);
		}

		commentMineListView.setAdapter(mineAdapter);
		commentOthersListView.setAdapter(othersAdapter);

		ArrayList<View> views = new ArrayList<View>();
		views.add(pager0);
		views.add(pager1);

		commentPager.setAdapter(new CommentPagerAdapter(views));

		commentMineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The Formula already held by the row is passed on as it is, with no further
				// request.
				Formula formula = (Formula) mineAdapter.getItem(position);

				FormulaFragment fragment = new FormulaFragment();
				Bundle args = new Bundle();
				args.putParcelable("formula", formula);
				fragment.setArguments(args);
				NotificationCenter.getInstance().postNotification(new Notification("update content", fragment));
			}
		});
		commentOthersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Formula formula = (Formula) othersAdapter.getItem(position);

				FormulaFragment fragment = new FormulaFragment();
				Bundle args = new Bundle();
				args.putParcelable("formula", formula);
				fragment.setArguments(args);
				NotificationCenter.getInstance().postNotification(new Notification("update content", fragment));
			}
		});

		commentMineListView.setOnScrollToBottomListener(new AutoPagerListView.OnScrollToBottomListener() {

			@Override
			public void onScrollToBottom() {
				getCommentMine();
			}
		});
		commentOthersListView.setOnScrollToBottomListener(new AutoPagerListView.OnScrollToBottomListener() {

			@Override
			public void onScrollToBottom() {
				getCommentOthers();
			}
		});

		// Header clicks move the pager, and onPageSelected below checks the matching button, so
		// swiping and tapping keep the two in step.
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.comment_fragment_comment_head);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.comment_fragment_my_comment:
						commentPager.setCurrentItem(0);
						break;
					case R.id.comment_fragment_others_comment_mine:
						commentPager.setCurrentItem(1);
						break;
				}
			}
		});

		final RadioButton mineButton = (RadioButton) view.findViewById(R.id.comment_fragment_my_comment);
		final RadioButton othersButton = (RadioButton) view.findViewById(R.id.comment_fragment_others_comment_mine);

		// Any position other than 0 checks the Others button; with two pages, that can only be
		// position 1.
		commentPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					mineButton.setChecked(true);
				} else {
					othersButton.setChecked(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		return view;
	}

	/**
	 * Requests page commentMinePageNumber of the Mine list for the logged-in account. Example:
	 * with the counter at 1, page 1 is sent and the counter moves to 2. An error on that request
	 * sets it back to 1, so the refresh button or the next scroll retries page 1. The dialog is
	 * created before the login check but shown only inside it.
	 */
	private void getCommentMine() {
		if (getActivity() != null) {
			LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			if (localDataBuffer.hasLogin()) {
				dialog.show();

				long id = localDataBuffer.getAccount().getId();
				CommentMineRequest request = new CommentMineRequest(id, commentMinePageNumber);
				request.start(new APIResponseHandler<CommentMineResponse>() {

					@Override
					public void handleResponse(CommentMineResponse response) {

						ArrayList<Formula> list = response.getSearchResult().getFormulas();
						// An empty page only shows the toast and steps the counter back.
						if (list.size() > 0) {
							if (mineAdapter == null) {
								mineAdapter = new FormulaAdapter(FormulaAdapter.Type.Mine);
							}
							mineAdapter.addData(list);
							mineAdapter.notifyDataSetChanged();
						} else {
							AppUtils.toastShort(getActivity(), R.string.toast_message_no_more_data);;
							commentMinePageNumber--;
						}
						dialog.dismiss();
					}

					@Override
					public void handleError(Long errorCode, String errorMessage) {
						dialog.dismiss();
						ApiErrorHandler.handler(getActivity(), errorCode);
						commentMinePageNumber--;
					}
				});
				commentMinePageNumber++;
			}
		}
	}

	/**
	 * Follows the same steps as getCommentMine for the Others list, with its own counter and
	 * adapter, so the two lists page independently.
	 */
	private void getCommentOthers() {
		if (getActivity() != null) {
			LocalDataBuffer localDataBuffer = LocalDataBuffer.getInstance();
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			if (localDataBuffer.hasLogin()) {
				dialog.show();

				long id = localDataBuffer.getAccount().getId();
				CommentOthersRequest request = new CommentOthersRequest(id, commentOthersPageNumber);
				request.start(new APIResponseHandler<CommentOthersResponse>() {

					@Override
					public void handleResponse(CommentOthersResponse response) {

						// An empty page shows the no-more-data toast and returns the counter to
						// the page just asked for.
						ArrayList<Formula> list = response.getSearchResult().getFormulas();

						if (list.size() > 0) {
							if (othersAdapter == null) {
								othersAdapter = new FormulaAdapter(FormulaAdapter.Type.Others);
							}
							othersAdapter.addData(list);
							othersAdapter.notifyDataSetChanged();
						} else {
							AppUtils.toastShort(getActivity(), R.string.toast_message_no_more_data);;
							commentOthersPageNumber--;
						}
						dialog.dismiss();
					}

					@Override
					public void handleError(Long errorCode, String errorMessage) {
						dialog.dismiss();
						ApiErrorHandler.handler(getActivity(), errorCode);
						commentOthersPageNumber--;
					}
				});
				commentOthersPageNumber++;
			}
		}
	}

}

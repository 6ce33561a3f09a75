/*
 * Shows paged formula search results for either a keyword (fuzzy) search or a structured detail
 * search, chosen from the fragment arguments the first time the view is built. onCreateView fires
 * the first page request and wires a list that asks for the next page whenever it scrolls to the
 * bottom. The order radio group resets paging, clears the adapter and refetches sorted by
 * "star_count" or "created". Both request methods append non-empty pages to the shared adapter and
 * advance only their own page counter on success, so a refresh from the empty view re-requests the
 * same page. Resume and pause post "search box" notifications with true and false.
 */
package com.alrilia.colorformula.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.haarman.listviewanimations.adapter.prepared.SwingRightInAnimationAdapter;
import com.alrilia.colorformula.R;
import com.alrilia.colorformula.adapter.FormulaAdapter;
import com.alrilia.colorformula.api.datamodel.DetailSearch;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.request.DetailSearchRequest;
import com.alrilia.colorformula.api.request.FuzzySearchRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.DetailSearchResponse;
import com.alrilia.colorformula.api.response.FuzzySearchResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.ui.AutoPagerListView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment {
	public static final String ARGS_TYPE = "type";
	public static final String ARGS_KEYWORD = "keyword";
	public static final String ARGS_SORT = "sort";
	public static final String ARGS_DETAIL_SEARCH = "detailsearch";

	public static final int TYPE_FUZZY_SEARCH = 1;
	public static final int TYPE_DETAIL_SEARCH = 2;

	private FormulaAdapter mAdapter;
	private String mKeyword;
	private String mSort = null;
	private int mType;
	/**
	 * Next page to request for each search type, starting at 1; each counter grows only when a
	 * response brings at least one formula.
	 */
	private int mFuzzyPageNumber = 1;
	private int mDetailSearchPageNumber = 1;
	/**
	 * Survives view recreation on the same instance, so arguments are read and the first page
	 * fetched only once.
	 */
	private boolean isFirstSearch = true;
	private DetailSearch mDetailSearch;
	private RadioGroup orderGroup;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result, container,
				false);
		// Without this guard, rebuilding the view would append the first page again to the kept
		// adapter.
		if (isFirstSearch) {
			isFirstSearch = false;
			Bundle bundle = getArguments();
			mType = bundle.getInt(ARGS_TYPE);
			if (mType == TYPE_FUZZY_SEARCH) {
				mKeyword = bundle.getString(ARGS_KEYWORD);
				mSort = bundle.getString(ARGS_SORT);
				// The button is checked before setHead installs the change listener, so
				// preselecting "hot" does not trigger a second fetch.
				if (mSort != null) {
					if (mSort.equals("star_count")) {
						RadioButton radioButton = (RadioButton) view
								.findViewById(R.id.search_result_fragment_order_by_hot);
						radioButton.setChecked(true);
					}
				}
				getFuzzySearchResult(mKeyword, mSort, mFuzzyPageNumber);
			} else {
				mDetailSearch = bundle.getParcelable(ARGS_DETAIL_SEARCH);
				getDetailSearchResult(mDetailSearch, mDetailSearchPageNumber);
			}
		}
		setHead(view);
		// The adapter is kept across view recreations, so earlier results stay visible.
		if (mAdapter == null) {
			mAdapter = new FormulaAdapter(FormulaAdapter.Type.Common);
		}
		AutoPagerListView autoPagerListView = (AutoPagerListView) view
				.findViewById(R.id.search_result_fragment_result_listview);
		autoPagerListView.setAdapter(mAdapter);
		autoPagerListView
				.setOnScrollToBottomListener(new AutoPagerListView.OnScrollToBottomListener() {

					@Override
					public void onScrollToBottom() {
						// Requests the page after the last one loaded; for example, after pages 1
						// and 2 succeeded, the counter is 3.
						if (mType == TYPE_FUZZY_SEARCH) {
							getFuzzySearchResult(mKeyword, mSort,
									mFuzzyPageNumber);
						} else {
							getDetailSearchResult(mDetailSearch,
									mDetailSearchPageNumber);
						}
					}
				});
		autoPagerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row's formula goes to a new FormulaFragment under the "formula" key,
				// and the fragment is posted as an "update content" notification rather than shown
				// here.
				Formula formula = (Formula) mAdapter.getItem(position);
				FormulaFragment fragment = new FormulaFragment();
				Bundle args = new Bundle();
				args.putParcelable("formula", formula);
				fragment.setArguments(args);
				NotificationCenter.getInstance().postNotification(
						new Notification("update content", fragment));
			}
		});

		// Wraps the adapter so rows animate in; the data still lives in mAdapter.
		SwingRightInAnimationAdapter swingRightInAnimationAdapter = new SwingRightInAnimationAdapter(
				mAdapter);
		swingRightInAnimationAdapter.setListView(autoPagerListView);
		autoPagerListView.setAdapter(swingRightInAnimationAdapter);
		View emptyView = view
				.findViewById(R.id.search_result_fragment_empty_view);
		emptyView.findViewById(R.id.emptyview_refresh_btn).setOnClickListener(
				this);
		// Shown when the list has no rows, offering the refresh button handled in onClick.
		autoPagerListView.setEmptyView(emptyView);
		return view;
	}

	private void setHead(View view) {
		orderGroup = (RadioGroup) view
				.findViewById(R.id.search_result_fragment_order_radiogroup);
		orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				RadioButton radioButton = (RadioButton) group
						.findViewById(checkedId);
				// clearCheck in newFuzzySearch calls this with no valid id, which falls to default
				// and does nothing.
				switch (checkedId) {
				case R.id.search_result_fragment_order_by_hot:
					// Skips refetching when this order is already active, e.g. tapping "hot" while
					// mSort is "star_count".
					if (radioButton.isChecked()
							&& (mSort == null || !mSort.equals("star_count"))) {
						if (mType == TYPE_FUZZY_SEARCH) {
							mFuzzyPageNumber = 1;
							mAdapter.clear();
							mAdapter.notifyDataSetChanged();
							mSort = "star_count";
							getFuzzySearchResult(mKeyword, mSort,
									mFuzzyPageNumber);
						} else {
							mDetailSearchPageNumber = 1;
							mAdapter.clear();
							mAdapter.notifyDataSetChanged();
							mSort = "star_count";
							// For detail searches the sort travels inside the DetailSearch object,
							// not as a separate parameter.
							mDetailSearch.setSort(mSort);
							getDetailSearchResult(mDetailSearch,
									mDetailSearchPageNumber);
						}

					}

					break;
				case R.id.search_result_fragment_order_by_upload_time:
					if (radioButton.isChecked()
							&& (mSort == null || !mSort.equals("created"))) {
						if (mType == TYPE_FUZZY_SEARCH) {
							mFuzzyPageNumber = 1;
							mAdapter.clear();
							mAdapter.notifyDataSetChanged();
							mSort = "created";
							getFuzzySearchResult(mKeyword, mSort,
									mFuzzyPageNumber);
						} else {
							mDetailSearchPageNumber = 1;
							mAdapter.clear();
							mAdapter.notifyDataSetChanged();
							mSort = "created";
							mDetailSearch.setSort(mSort);
							getDetailSearchResult(mDetailSearch,
									mDetailSearchPageNumber);
						}

					}
					break;
				default:
					break;
				}
			}
		});
	}

	private void getFuzzySearchResult(String keyword, String sort,
			int pageNumber) {
		// When the fragment is detached the request is not sent and the page counter is unchanged.
		if (getActivity() != null) {
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.show();
			new FuzzySearchRequest(keyword, sort, pageNumber)
					.start(new APIResponseHandler<FuzzySearchResponse>() {

						@Override
						public void handleResponse(FuzzySearchResponse response) {
							ArrayList<Formula> formulas = response
									.getSearchResult().getFormulas();
							// An empty page shows a "no more data" toast and leaves the counter,
							// so the next scroll asks for the same page again.
							if (formulas.size() > 0) {

								mAdapter.addData(formulas);
								mAdapter.notifyDataSetChanged();
								mFuzzyPageNumber++;
							} else {
								AppUtils.toastShort(
										getActivity(),
										R.string.toast_message_no_more_data);
							}
							dialog.dismiss();
						}

						@Override
						public void handleError(Long errorCode,
								String errorMessage) {
							// The counter is not advanced on error, so a retry asks for the same
							// page.
							dialog.dismiss();
							ApiErrorHandler.handler(getActivity(), errorCode);
						}
					});
		}
	}

	/**
	 * Mirrors getFuzzySearchResult but sends the whole DetailSearch and advances
	 * mDetailSearchPageNumber instead.
	 */
	private void getDetailSearchResult(DetailSearch detailSearch,
			int pageNumber) {
		if (getActivity() != null) {
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.show();
			new DetailSearchRequest(detailSearch, pageNumber)
					.start(new APIResponseHandler<DetailSearchResponse>() {

						@Override
						public void handleError(Long errorCode,
								String errorMessage) {
							dialog.dismiss();
							ApiErrorHandler.handler(getActivity(), errorCode);
						}

						@Override
						public void handleResponse(DetailSearchResponse response) {
							ArrayList<Formula> formulas = response
									.getSearchResult().getFormulas();
							if (formulas.size() > 0) {
								mAdapter.addData(formulas);
								mAdapter.notifyDataSetChanged();
								mDetailSearchPageNumber++;
							} else {
								AppUtils.toastShort(
										getActivity(),
										R.string.toast_message_no_more_data);
							}
							dialog.dismiss();
						}
					});
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Posts false here and true in onResume, so whatever listens for "search box" sees it on
		// only while this fragment is resumed.
		NotificationCenter.getInstance().postNotification(
				new Notification("search box", false));
	};

	@Override
	public void onResume() {
		super.onResume();
		NotificationCenter.getInstance().postNotification(
				new Notification("search box", true));
	}

	/**
	 * Needs the view to have been created, since orderGroup and mAdapter are set in onCreateView;
	 * it also switches a detail-search fragment over to fuzzy mode.
	 */
	public void newFuzzySearch(String keyword) {
		mKeyword = keyword;
		// Runs before mSort is reset, and the listener ignores the cleared state, so no extra
		// fetch happens.
		orderGroup.clearCheck();
		mType = TYPE_FUZZY_SEARCH;
		mSort = null;
		mFuzzyPageNumber = 1;
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
		getFuzzySearchResult(mKeyword, null, mFuzzyPageNumber);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.emptyview_refresh_btn:
			// Retries the current page of whichever search is active, keeping the chosen sort.
			if (mType == TYPE_FUZZY_SEARCH) {
				getFuzzySearchResult(mKeyword, mSort, mFuzzyPageNumber);
			} else if (mType == TYPE_DETAIL_SEARCH) {
				getDetailSearchResult(mDetailSearch, mDetailSearchPageNumber);
			}
			break;

		default:
			break;
		}
	}

}

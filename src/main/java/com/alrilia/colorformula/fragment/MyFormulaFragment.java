/*
 * Lists the current account's formulas a page at a time, loading the next page when the list
 * scrolls to the bottom. Radio buttons pick the sort and restart paging from page 1. mAdapter,
 * mPageNumber and mSort are shared by the scroll, sort, refresh and response callbacks. The first
 * request is sent from onCreate, before any view exists, so both onCreate's response path and
 * onCreateView create the adapter when it is still null. Tapping a row posts an "update content"
 * notification carrying a FormulaFragment for that formula.
 */
package com.alrilia.colorformula.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.haarman.listviewanimations.adapter.prepared.SwingLeftInAnimationAdapter;
import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.adapter.FormulaAdapter;
import com.alrilia.colorformula.api.datamodel.Formula;
import com.alrilia.colorformula.api.request.MyFormulaRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.MyFormulaResponse;
import com.alrilia.colorformula.dialog.LoadingDialog;
import com.alrilia.colorformula.ui.AutoPagerListView;
import com.alrilia.colorformula.utils.ApiErrorHandler;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

import java.util.ArrayList;

public class MyFormulaFragment extends BaseFragment {

    private FormulaAdapter mAdapter;
    /**
     * Next page to request. It starts at 1, is incremented as soon as a request is sent and
     * decremented on error, so a failed page is asked for again.
     */
    private int mPageNumber = 1;
    /**
     * Sort key sent with each request; null until a sort button is chosen, so the first request
     * carries no sort.
     */
    private String mSort = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFormula(null, mPageNumber);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_formula, container, false);
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            // Tells the activity that the "my formulas" section is the current one.
            activity.focus(MainActivity.Type.MY);
        }
        // The adapter may already exist from the response to the request sent in onCreate; reusing
        // it keeps the rows already loaded.
        if (mAdapter == null) {
            mAdapter = new FormulaAdapter(FormulaAdapter.Type.Common);
        }
        AutoPagerListView resultList = (AutoPagerListView) view.findViewById(R.id.my_formula_fragment_result_listview);
        resultList.setAdapter(mAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Formula formula = (Formula) mAdapter.getItem(position);
                FormulaFragment fragment = new FormulaFragment();
                Bundle args = new Bundle();
                // The formula is passed as a Parcelable under "formula" in the new fragment's
                // arguments.
                args.putParcelable("formula", formula);
                fragment.setArguments(args);
                NotificationCenter.getInstance().postNotification(
                        new Notification("update content", fragment));
            }
        });
        resultList.setOnScrollToBottomListener(new AutoPagerListView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                // Requests the page after the last one loaded, using the current sort.
                getFormula(mSort, mPageNumber);
            }
        });

        RadioGroup orderGroup = (RadioGroup) view.findViewById(R.id.my_formula_fragment_order_radiogroup);
        orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.my_formula_fragment_order_by_hot:
                        // Reloads only when the sort actually changes, so tapping the selected
                        // option again sends no request.
                        if (mSort == null || !mSort.equals("star_count")) {
                            mSort = "star_count";
                            // Clears the old rows and restarts at page 1, so pages from the new
                            // sort are not mixed with the old ones.
                            mAdapter.clear();
                            mAdapter.notifyDataSetChanged();
                            mPageNumber = 1;
                            getFormula(mSort, mPageNumber);
                        }
                        break;
                    case R.id.my_formula_fragment_order_by_upload_time:
                        if (mSort == null || !mSort.equals("created")) {
                            mSort = "created";
                            mAdapter.clear();
                            mAdapter.notifyDataSetChanged();
                            mPageNumber = 1;
                            getFormula(mSort, mPageNumber);
                        }
                        break;
                }
            }
        });

        /** listview swing animation */
        SwingLeftInAnimationAdapter swingLeftInAnimationAdapter = new SwingLeftInAnimationAdapter(
                mAdapter);
        swingLeftInAnimationAdapter.setListView(resultList);
        // Replaces the adapter set earlier with the animation wrapper around mAdapter; data
        // changes are still made on mAdapter.
        resultList.setAdapter(swingLeftInAnimationAdapter);

        View emptyView = view.findViewById(R.id.my_formula_fragment_empty_view);
        // The refresh button reports to this fragment's onClick.
        emptyView.findViewById(R.id.emptyview_refresh_btn).setOnClickListener(this);
        resultList.setEmptyView(emptyView);

        return view;
    }

    private void getFormula(String sort, int pageNumber) {
        if (getActivity() != null) {
            LocalDataBuffer ldb = LocalDataBuffer.getInstance();
            if (ldb != null) {
                final LoadingDialog dialog = new LoadingDialog(getActivity());
                dialog.show();
                // Requests one page of the logged-in account's formulas. This uses the account
                // stored in LocalDataBuffer by the login flow.
                new MyFormulaRequest(ldb.getAccount().getId(), sort,
                        pageNumber).start(new APIResponseHandler<MyFormulaResponse>() {

                    @Override
                    public void handleResponse(MyFormulaResponse response) {
                        ArrayList<Formula> list = response
                                .getSearchResult().getFormulas();
                        // An empty page shows a "no more data" toast, and mPageNumber stays
                        // advanced.
                        if (list.size() > 0) {
                            if (mAdapter == null) {
                                mAdapter = new FormulaAdapter(FormulaAdapter.Type.Common);
                            }
                            mAdapter.addData(list);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            AppUtils.toastShort(getActivity(),
                                    R.string.toast_message_no_more_data);
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void handleError(Long errorCode, String errorMessage) {
                        dialog.dismiss();
                        ApiErrorHandler.handler(getActivity(), errorCode);
                        // Undoes the increment made when the request was sent, so the next scroll
                        // or refresh asks for the same page. For example, a failed page 2 moves
                        // the counter from 3 back to 2.
                        mPageNumber--;
                    }
                });
                // Runs right after the request is started, before any response arrives.
                mPageNumber++;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.emptyview_refresh_btn:
                // Retries with the current sort and page number, which after a failure is the page
                // that failed.
                getFormula(mSort, mPageNumber);
                break;
        }
    }
}

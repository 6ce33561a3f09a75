/*
 * Shows the signed-in user's point totals and a paged history of point changes. onCreateView fires
 * two independent requests: getMyPoint fills the score, gold, silver and rank labels, and
 * getUserIntegral loads the first history page, with further pages requested each time the list
 * scrolls to its bottom. Both requests use the account id from LocalDataBuffer and are skipped
 * when no account is buffered. pagNum advances only after a non-empty history page, so it always
 * names the next page not yet loaded.
 */
package com.alrilia.colorformula.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.adapter.UserIntegralAdapter;
import com.alrilia.colorformula.api.datamodel.Account;
import com.alrilia.colorformula.api.datamodel.user.MyPoint;
import com.alrilia.colorformula.api.datamodel.user.PointHistory;
import com.alrilia.colorformula.api.request.user.GetMyPointRequest;
import com.alrilia.colorformula.api.request.user.GetUserIntagralRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.user.GetMyPointResponse;
import com.alrilia.colorformula.api.response.user.GetUserIntegralResponse;
import com.alrilia.colorformula.fragment.BaseFragment;
import com.alrilia.colorformula.ui.AutoPagerListView;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.LocalDataBuffer;

import java.util.ArrayList;

public class UserIntegralFragment extends BaseFragment {

	private UserIntegralAdapter adapter;
	/**
	 * Next history page to request, starting at 1.
	 */
	private int pagNum = 1;
	private TextView score;
	private TextView gold;
	private TextView silver;
	private TextView grade;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_integral, container, false);
		AutoPagerListView listView = (AutoPagerListView)view.findViewById(R.id.user_integral_list_view);
		score = (TextView)view.findViewById(R.id.user_integral_score);
		gold = (TextView)view.findViewById(R.id.user_integral_gold);
		silver = (TextView)view.findViewById(R.id.user_integral_silver);
		grade = (TextView)view.findViewById(R.id.user_integral_grade);
		adapter = new UserIntegralAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollToBottomListener(listener);
		
		//请求用户积分
		getMyPoint();
		
		//请求历史积分
		getUserIntegral(pagNum);
		
		
		return view;
	}
	
	
	/**
	 * 请求用户积分
	 */
	private void getMyPoint() {
		Account account = LocalDataBuffer.getInstance().getAccount();
		if (account != null) {
			GetMyPointRequest request = new GetMyPointRequest(account.getId());
			request.start(new APIResponseHandler<GetMyPointResponse>() {

				// Errors are ignored here: the labels keep their layout text, and no dialog needs
				// dismissing because this request never shows one.
				@Override
				public void handleError(Long errorCode, String errorMessage) {
					
				}

				@Override
				public void handleResponse(GetMyPointResponse response) {
					// All four labels are assigned together in onCreateView, so checking score
					// alone covers them.
					if (score != null) {
						MyPoint myPoint = response.getMyPoint();
						score.setText(String.valueOf(myPoint.getScore()));
						gold.setText(String.valueOf(myPoint.getGold()));
						silver.setText(String.valueOf(myPoint.getSilver()));
						// Rank arrives as text and is shown as is; the other three values are
						// converted with String.valueOf.
						grade.setText(myPoint.getMilitaryRank());
					}
				}
			});
		}
	}


	private AutoPagerListView.OnScrollToBottomListener listener = new AutoPagerListView.OnScrollToBottomListener() {

		@Override
		public void onScrollToBottom() {
			getUserIntegral(pagNum);
		}
		
	};
	
	private void getUserIntegral(int pageNum) {
		Account account = LocalDataBuffer.getInstance().getAccount();
		if (account != null) {
			GetUserIntagralRequest request = new GetUserIntagralRequest(account.getId(), pageNum);
			request.start(handler);
			// Shown only when a request is actually sent; dismissed in both callbacks of handler.
			showProcessDialog(getString(R.string.progress_dialog_message_loading));
		}
		
	}
	
 	private APIResponseHandler<GetUserIntegralResponse> handler = new APIResponseHandler<GetUserIntegralResponse>() {
		
		@Override
		public void handleResponse(GetUserIntegralResponse response) {
			dissProcessDialog();
			ArrayList<PointHistory> histories = response.getHistories();
			// A null or empty page leaves the list and pagNum unchanged, so the next scroll asks
			// for the same page.
			if (histories != null && histories.size() > 0) {
				adapter.addHistories(histories);
				adapter.notifyDataSetChanged();
				pagNum++;
			}
		}
		
		@Override
		public void handleError(Long errorCode, String errorMessage) {
			dissProcessDialog();
			// Any error shows the no-data toast; pagNum is unchanged, so the next scroll retries
			// the same page.
			AppUtils.toastShort(getActivity(), R.string.no_data);
		}
	};
}

/*
 * Shows a paged list of point records. The first page is requested when the view is created, and
 * each scroll to the bottom of the list requests the page held in pagNum. Replies are appended to
 * the adapter, and pagNum moves on only when a page comes back non-empty, so scrolling past the
 * end asks for the same page again. Errors dismiss the progress dialog and show a general error
 * toast.
 */
package com.alrilia.colorformula.fragment.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.adapter.IntegralAdapter;
import com.alrilia.colorformula.api.datamodel.user.UserPoint;
import com.alrilia.colorformula.api.request.user.GetIntegralRequest;
import com.alrilia.colorformula.api.response.APIResponseHandler;
import com.alrilia.colorformula.api.response.user.GetIntegralResponse;
import com.alrilia.colorformula.fragment.BaseFragment;
import com.alrilia.colorformula.ui.AutoPagerListView;
import com.alrilia.colorformula.utils.AppUtils;

import java.util.ArrayList;

public class IntegralFragment extends BaseFragment {

	private AutoPagerListView listView;
	private IntegralAdapter adapter;
	/**
	 * Next page to request, starting at 1.
	 */
	private int pagNum = 1;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_integral, container, false);
		listView = (AutoPagerListView)view.findViewById(R.id.integral_list_view);
		adapter = new IntegralAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollToBottomListener(listener);
		getIntegral(pagNum);
		return view;
	}
	
	private AutoPagerListView.OnScrollToBottomListener listener = new AutoPagerListView.OnScrollToBottomListener() {
		
		@Override
		public void onScrollToBottom() {
			getIntegral(pagNum);
		}
		
	};
			
	private void getIntegral(int pageNum){
			GetIntegralRequest request = new GetIntegralRequest(pageNum);
			request.start(handler);
			// Shown for every page request and dismissed in either callback of the handler.
			showProcessDialog(getString(R.string.progress_dialog_message_loading));
		
	}
	private APIResponseHandler<GetIntegralResponse> handler = new APIResponseHandler<GetIntegralResponse>() {

		@Override
		public void handleError(Long errorCode, String errorMessage) {
			dissProcessDialog();
			AppUtils.toastShort(getActivity(), R.string.base_error);
		}

		@Override
		public void handleResponse(GetIntegralResponse response) {
			dissProcessDialog();
			ArrayList<UserPoint> points = response.getPoints();
			// An empty or null page adds nothing and keeps pagNum, so the next scroll retries that
			// page.
			if (points != null && points.size() > 0) {
				adapter.addPoints(points);
				adapter.notifyDataSetChanged();
				pagNum++;
			}
		}
	};

}

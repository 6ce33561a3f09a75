/*
 * Shows a bundled HTML page from the app's assets in a WebView. The title view is made visible
 * only while the "first launcher" session flag is true (default true), and the flag is then stored
 * as false.
 */
package com.alrilia.colorformula.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.utils.AppUtils;

public class HtmlFragment extends Fragment {	
	
	private static final String CAI_YUN_ZHUI_YUE = "file:///android_asset/html/caiyunzhuiyue.html";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_html, container, false);
		
		TextView title = (TextView) view.findViewById(R.id.html_title);
		boolean firstLauncher = (boolean) AppUtils.getUserSession(getActivity(), "first launcher", true);
		if(firstLauncher){
			title.setVisibility(View.VISIBLE);
		}
		
		WebView webView = (WebView) view.findViewById(R.id.html_webview);
		webView.loadUrl(CAI_YUN_ZHUI_YUE);		
		// Cleared after the page loads, so only the first view creation ever shows the title.
		AppUtils.storeUserSession(getActivity(), "first launcher", false);
		
		return view;
	}	
	
}

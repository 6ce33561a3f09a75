/*
 * Inflates the about layout and fills the version text from the package manager's record for this
 * app.
 */
package com.alrilia.colorformula.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;

/**
 * The about page: the app's name and its installed version.
 */
public class AboutFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_about, container, false);

		TextView version = (TextView) view.findViewById(R.id.about_fragment_version);
		// getPackageInfo throws the checked NameNotFoundException. If it fails, the trace is
		// printed and the version view keeps the layout's text.
		try {
			version.setText(inflater.getContext().getPackageManager().getPackageInfo(
					inflater.getContext().getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// getActivity is null while detached. The cast throws ClassCastException if any other
		// activity hosts this fragment.
		MainActivity activity = (MainActivity) getActivity();
		if (activity != null) {
			activity.resetFooters();
		}
		return view;
	}
}

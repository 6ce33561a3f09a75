/*
 * Home screen with a keyword field and three actions. None of the actions switches fragments
 * itself: each builds the next content fragment and posts it in an "update content" notification
 * for the listener to show. Fuzzy search sends a SearchResultFragment with the fuzzy type and the
 * keyword. The hot-formula button sends the same, plus a "star_count" sort. Creating the view also
 * asks MainActivity to reset its footers.
 */
package com.alrilia.colorformula.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.activity.MainActivity;
import com.alrilia.colorformula.ui.ColorfulTextView;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.Notification;
import com.alrilia.colorformula.utils.NotificationCenter;

public class HomeFragment extends BaseFragment {

    private ColorfulTextView mDetailSearch;
    private View mFuzzySearch;
    private EditText mFuzzyKeyword;
    private ColorfulTextView mHotFormular;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        View view = inflater.inflate(R.layout.fragment_home, null);

        mFuzzyKeyword = (EditText) view.findViewById(R.id.fuzzy_search_keyword);

        mFuzzySearch = view.findViewById(R.id.fuzzy_search_btn);
        mFuzzySearch.setOnClickListener(this);

        mDetailSearch = (ColorfulTextView) view.findViewById(R.id.btn_detail_search);
        mDetailSearch.setColorful(ColorfulTextView.Colorful.GREEN);
        mDetailSearch.setIcon(R.drawable.icon_magnifier_white);
        mDetailSearch.setOnClickListener(this);

        mHotFormular = (ColorfulTextView) view.findViewById(R.id.btn_hot_formular);
        mHotFormular.setColorful(ColorfulTextView.Colorful.GRAY);
        mHotFormular.setIcon(R.drawable.icon_hot);
        mHotFormular.setOnClickListener(this);

        // getActivity() can be null if the view is created while detached; the cast also assumes
        // the host is a MainActivity.
        MainActivity activity = (MainActivity) getActivity();
        if (null != activity) {
            activity.resetFooters();
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_detail_search:
                // The detail search screen is built here but shown only by whoever listens for
                // "update content".
                Fragment content = new DetailSearchFragment();
                NotificationCenter.getInstance().postNotification(
                        new Notification("update content", content));
                break;
            case R.id.fuzzy_search_btn:            	
                AppUtils.hideSoftKey(getActivity());
                // Unlike the header search, the keyword is not trimmed before the emptiness check.
                String keyword = mFuzzyKeyword.getText().toString();
                if(!AppUtils.isEmpty(keyword)) {
                	 SearchResultFragment fragment = new SearchResultFragment();
                     Bundle args = new Bundle();
                     args.putInt("type", SearchResultFragment.TYPE_FUZZY_SEARCH);
                     args.putString("keyword", keyword);
                     fragment.setArguments(args);
                     NotificationCenter.getInstance().postNotification(
                             new Notification("update content", fragment));
                } else {
                	AppUtils.toastShort(getActivity(), R.string.toast_message_keyword_null);
                }               
                break;
            // Hot formulas reuse the fuzzy search type and add a sort argument of "star_count", so
            // a keyword is required here too.
            case R.id.btn_hot_formular:
                AppUtils.hideSoftKey(getActivity());
                String keyword2 = mFuzzyKeyword.getText().toString();
                if(!AppUtils.isEmpty(keyword2)) {
                   SearchResultFragment fragment = new SearchResultFragment();
                   Bundle args = new Bundle();
                   args.putInt("type", SearchResultFragment.TYPE_FUZZY_SEARCH);
                   args.putString("keyword", keyword2);
                   args.putString("sort", "star_count");
                   fragment.setArguments(args);
                   NotificationCenter.getInstance().postNotification(
                             new Notification("update content", fragment));
                } else {
                	AppUtils.toastShort(getActivity(), R.string.toast_message_keyword_null);
                }               
                break;
            // Ids not handled here fall through to BaseFragment.
            default:
                super.onClick(v);
                break;
        }
    }

}

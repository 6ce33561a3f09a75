/*
 * A themed dialog that hosts a LoadingLayout. init inflates the layout and keeps a reference to
 * the view. show and dismiss switch that view visible or invisible before calling the base method,
 * so it is visible only while the dialog is up.
 */
package com.alrilia.colorformula.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alrilia.colorformula.R;

import demo.loadingview.view.LoadingLayout;

public class MyLoadingDialog extends Dialog{


	private LoadingLayout mLoadingLayout;
	/**
	 * With no theme given, the MyLoadingDialog style is used.
	 */
	public MyLoadingDialog(Context context) {
        this(context, R.style.MyLoadingDialog);
    }
	
    public MyLoadingDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }
    
    private void init(Context context){
    	
    	LayoutInflater inflater = LayoutInflater.from(context);
    	// Inflated without a parent because setContentView attaches the root right after.
    	View root = inflater.inflate(R.layout.myloading_dialog_layout, null);
    	mLoadingLayout = (LoadingLayout)root.findViewById(R.id.id_loading_view);
    	setContentView(root);
    }
    
    @Override
	public void show() {
    	mLoadingLayout.setVisibility(View.VISIBLE);
		super.show();
	}
    
    @Override
	public void dismiss() {
		mLoadingLayout.setVisibility(View.INVISIBLE);
		super.dismiss();
	} 
}

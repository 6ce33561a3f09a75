/*
 * A progress dialog whose message is set in the constructor to the logging-in string resource;
 * otherwise it behaves as a plain ProgressDialog.
 */
package com.alrilia.colorformula.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.alrilia.colorformula.R;

import demo.loadingview.view.LoadingLayout;

public class LoginDialog extends ProgressDialog{
	private LoadingLayout mLoadingLayout;
	
	public LoginDialog(Context context) {
		super(context);
		this.setMessage(context.getResources().getString(R.string.progress_dialog_message_logining));
	}
}

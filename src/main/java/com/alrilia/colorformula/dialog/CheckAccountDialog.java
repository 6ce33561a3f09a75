/*
 * A progress dialog whose message is fixed at construction to the account-checking string
 * resource.
 */
package com.alrilia.colorformula.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.alrilia.colorformula.R;

public class CheckAccountDialog extends ProgressDialog{
	public CheckAccountDialog(Context context) {
		super(context);
		this.setMessage(context.getResources().getString(R.string.progress_dialog_message_check_accout));
	}

}

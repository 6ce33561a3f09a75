/*
 * A progress dialog whose message is set once in the constructor to the registering string
 * resource.
 */
package com.alrilia.colorformula.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.alrilia.colorformula.R;

public class RegisterDialog extends ProgressDialog{
	
	public RegisterDialog(Context context) {
		super(context);
		this.setMessage(context.getResources().getString(R.string.progress_dialog_message_register));
	}

}

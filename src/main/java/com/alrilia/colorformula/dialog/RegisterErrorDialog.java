/*
 * An error dialog built on BaseErrorDialog. For id REGISTER_SEUCCESS it replaces the network-error
 * text set by the base show with the registration success message. Any other id keeps the base
 * text.
 */
package com.alrilia.colorformula.dialog;

import android.content.Context;
import android.view.View;

import com.alrilia.colorformula.R;

public class RegisterErrorDialog extends BaseErrorDialog{

	public final static int REGISTER_SEUCCESS = 0;
	public RegisterErrorDialog(Context context) {
		super(context);
	}
	
	@Override
	public void show(int id) {
		super.show(id);
		switch (id) {
		case REGISTER_SEUCCESS:
			tv_confrim_contenxt.setText(R.string.dialog_message_register_success);			
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		dismiss();
	}
}

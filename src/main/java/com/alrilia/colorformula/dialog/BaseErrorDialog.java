/*
 * Shows a one-button error message: onCreate inflates the layout and wires the OK button, and a
 * click calls the optional DialogBtnClickListener and then dismisses. show(int) records an id and
 * always sets the generic network error text. show(String) uses the given message, falling back to
 * that same text when the message is empty. Text is set only after the show call because the views
 * are looked up in onCreate, which the dialog runs on its first show.
 */
package com.alrilia.colorformula.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.listener.DialogBtnClickListener;
import com.alrilia.colorformula.utils.AppUtils;

public class BaseErrorDialog extends BaseDialog implements View.OnClickListener{

	protected Button ok_button;
	protected TextView tv_confrim_contenxt;
	private DialogBtnClickListener cdialogBtnClickListener;
	
	public BaseErrorDialog(Context context) {
		super(context);
	}
	public BaseErrorDialog(Context context, DialogBtnClickListener dialogBtnClickListener) {
		super(context);
		this.cdialogBtnClickListener = dialogBtnClickListener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bass_error_dialog);
		ok_button = (Button) this.findViewById(R.id.bt_confirm_ok);
		ok_button.setOnClickListener(this);
		tv_confrim_contenxt = (TextView) this.findViewById(R.id.confirm_content);		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.bt_confirm_ok:
			// The listener is optional; with the one-argument constructor it stays null and OK
			// only closes the dialog.
			if (cdialogBtnClickListener != null) {
				cdialogBtnClickListener.onOKBtnClick();
			}
			this.dismiss();
			break;
		default:
			break;
		}
	}
	
	public void show(int id){
		this.id = id;
		// Already visible means show() is skipped, so a repeated call only updates the id and the
		// text.
		if (!isShowing()) {
			show();
		}
		tv_confrim_contenxt.setText(R.string.base_network_error);
	}
	
	public void show(String errorMes){
		super.show();
		if(AppUtils.isEmpty(errorMes)){
			tv_confrim_contenxt.setText(R.string.base_network_error);
		}else{
			tv_confrim_contenxt.setText(errorMes);
		}
	}
}

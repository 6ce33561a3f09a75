/*
 * A progress dialog whose message is picked at construction. The one-argument constructor uses the
 * general loading text. The Type constructor maps each enum constant to its own like, dislike,
 * compliment, uncompliment or delete-image message.
 */
package com.alrilia.colorformula.dialog;

import android.app.ProgressDialog;
import android.content.Context;

import com.alrilia.colorformula.R;

public class LoadingDialog extends ProgressDialog {
	public LoadingDialog(Context context) {
		super(context);
		this.setMessage(context.getResources().getString(R.string.progress_dialog_message_loading));
	}

	public enum Type {
		like,
		dislike,
		compliment,
		uncompliment,
		deleteimage
	}

	public LoadingDialog(Context context, Type type) {
		super(context);
		// Starts empty, so a null type matches no branch and the dialog shows an empty message.
		String message = "";
		if(Type.like == type){
			message = context.getResources().getString(R.string.progress_dialog_like_upload_loading);
		}else if(Type.dislike == type){
			message = context.getResources().getString(R.string.progress_dialog_dislike_upload_loading);
		}else if(Type.compliment == type){
			message = context.getResources().getString(R.string.progress_dialog_compliment_upload_loading);
		}else if(Type.uncompliment == type){
			message = context.getResources().getString(R.string.progress_dialog_uncompliment_upload_loading);
		}else if(Type.deleteimage == type){
			message = context.getResources().getString(R.string.progress_dialog_delete_image_formula_loading);

		}
		this.setMessage(message);
	}
}

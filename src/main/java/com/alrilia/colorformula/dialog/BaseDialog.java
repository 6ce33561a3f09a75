/*
 * Base for the app's custom dialogs: every instance gets the R.style.dialog theme, and
 * getDialogName reports the simple name of the runtime subclass.
 */
package com.alrilia.colorformula.dialog;

import android.app.Dialog;
import android.content.Context;

import com.alrilia.colorformula.R;

/**
 * 窗体基类
 */
public class BaseDialog extends Dialog {
	
	protected int id;
	
    public BaseDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * 取得窗体名
     * @return 窗体名
     */
    public String getDialogName() {
        return this.getClass().getSimpleName();
    }
}

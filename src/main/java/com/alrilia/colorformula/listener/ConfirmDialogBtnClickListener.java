/*
 * Callbacks for the OK and cancel button clicks, one method each.
 */
package com.alrilia.colorformula.listener;

public interface ConfirmDialogBtnClickListener {
    public void onOKBtnClick();

    public void onCancleBtnClick();
}

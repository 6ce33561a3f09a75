/*
 * Single-method callback for an OK button click.
 */
package com.alrilia.colorformula.listener;

public interface DialogBtnClickListener {
    public void onOKBtnClick();
}

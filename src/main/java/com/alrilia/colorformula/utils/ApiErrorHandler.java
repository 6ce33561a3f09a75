/*
 * Shows an error dialog for API failures: handler styles one NiftyDialogBuilder with fixed
 * colours, a shake effect and a closing button, then sets the message for the five codes it knows
 * and shows the dialog. A code outside those five returns before show(), so nothing appears.
 */
package com.alrilia.colorformula.utils;

import android.content.Context;
import android.view.View;

import com.gitonway.niftydialogeffects.widget.niftydialogeffects.Effectstype;
import com.gitonway.niftydialogeffects.widget.niftydialogeffects.NiftyDialogBuilder;
import com.alrilia.colorformula.R;
import com.alrilia.colorformula.api.APIError;

public class ApiErrorHandler {
	
	/**
	 * Callable with any code; a null context leaves before anything is built.
	 */
	public static void handler(Context context, long code) {
		if (context == null) {
			return;
		}
		final NiftyDialogBuilder dialogBuilder=NiftyDialogBuilder.getInstance(context);
		dialogBuilder.withTitle(context.getString(R.string.dialog_title_error))
				.setTopPanelColor("#E0FFFF")
				.setContentPanelColor("#E0FFFF")
				.setBottomPanelColor("#E0FFFF") 
				.withTitleColor("#FA8072")
				.withMessageColor("#EE9572")
				.withIcon(R.drawable.ic_launcher)
        		.isCancelableOnTouchOutside(true)
        		.withDividerColor("#11000000")
        		.setAlpha(0.90f)
        		.withDuration(900)
                .withEffect(Effectstype.Shake)
                .withButton1Text(null)
                .withButton2Text("确定", "#FFC125", "#FA8072")
                .setButton2Click(new View.OnClickListener() {
                    // The one click action set here closes the same builder it belongs to,
                    // captured as a final local.
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.dismiss();
                    }
                });
		
		if (code == APIError.NETWORH_ERRER) {// 3 网络错误
			dialogBuilder.withMessage(R.string.dialog_message_net_error);
		} else if (code == APIError.LOGIN_ERROR_USERNAME_OR_PASSWORD_ERROR) {// 101 用户名或者密码错误。
			dialogBuilder.withMessage(R.string.dialog_message_login_error_username_or_password_wrong);
		} else if (code == APIError.LOGIN_ERROR_ACCOUNT_NOT_ACTIVATED) {// 102用户账户未激活
			dialogBuilder.withMessage(R.string.dialog_message_login_error_account_not_activated);
		} else if (code == APIError.ERROR_SHARE_FAILED) {// 11 分享调色配方失败
			dialogBuilder.withMessage(R.string.dialog_message_share_failed);
		} else if (code == APIError.ERROR_GET_USERINFO_FAILED) {// 12 获取信息失败
			dialogBuilder.withMessage(R.string.dialog_message_get_info_failed);
		} else {
			return ;
		}
        // Reached only after one of the branches above has set a message.
        dialogBuilder.show();
	}
}

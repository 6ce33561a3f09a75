/*
 * Receives WeChat SDK callbacks. onCreate creates the API object and hands it the launching
 * intent, which calls back onReq or onResp on this activity. A response sets a message and a
 * progress value on the static ShareFragment.share: 100 on success, 0 on cancel, and -1 on denial
 * or any other code. It then makes the share control clickable again, shows a short toast and
 * finishes the activity. Requests are only logged before the activity finishes.
 */
package com.alrilia.colorformula.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.alrilia.colorformula.R;
import com.alrilia.colorformula.fragment.ShareFragment;
import com.alrilia.colorformula.utils.AppUtils;
import com.alrilia.colorformula.utils.MsgLogger;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getName();
    public static final String WECHART_APP_ID = "WECHAT_APP_ID_PLACEHOLDER";
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MsgLogger.e(TAG, "WXEntryActivity -- onCreate--");
        // This is the App ID the WeChat API is created with, and it must be set before
        // handleIntent dispatches the callbacks.
        api = WXAPIFactory.createWXAPI(this, WECHART_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        MsgLogger.e(TAG, "onReq type= " + req.getType());
        // Finishing right away means no screen of this activity stays visible after the SDK
        // hand-off.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        MsgLogger.e(TAG, "onResp type= "+resp.errCode);
        int result;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                ShareFragment.share.setProgress(100);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                ShareFragment.share.setProgress(0);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                ShareFragment.share.setProgress(-1);
                break;
            default:
                result = R.string.errcode_unknown;
                ShareFragment.share.setProgress(-1);
                break;
        }
        // Every branch of the switch reaches this line, so the share control becomes usable again
        // after any outcome.
        ShareFragment.share.setClickable(true);
        AppUtils.toastShort(this, result);
        finish();
    }

}

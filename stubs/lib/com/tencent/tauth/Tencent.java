// Stand-in for the Tencent QQ SDK's Tencent: shares to QQ and QZone answer the listener with {"ret":0}.
package com.tencent.tauth;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static Tencent createInstance(String appId, android.content.Context context) {
        return new Tencent();
    }

    public void releaseResource() {
    }

    /**
     * The activity and params are ignored and no QQ share screen opens, unlike the QQ SDK.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    private void answer(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                    listener.onError(new UiError());
                    return;
                }
                listener.onComplete(response);
            }
        });
    }
}

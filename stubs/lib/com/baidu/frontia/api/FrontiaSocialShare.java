// Stand-in for the Baidu Frontia SDK's FrontiaSocialShare: signs the platform in and reports success.
package com.baidu.frontia.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FrontiaSocialShare {

    private final FrontiaAuthorization mAuthorization;

    public FrontiaSocialShare(FrontiaAuthorization authorization) {
        mAuthorization = authorization;
    }

    public void setContext(Context context) {
    }

    public void setClientId(String mediaType, String clientId) {
    }

    /** Shares to the platform, signing it in, and answers the listener on the main thread. */
    public void share(FrontiaSocialShareContent content, final String mediaType,
                      final FrontiaSocialShareListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mAuthorization.authorize(mediaType);
                listener.onSuccess();
            }
        });
    }
}

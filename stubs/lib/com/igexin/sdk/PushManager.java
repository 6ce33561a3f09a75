// Stand-in for the Getui push SDK's PushManager: only keeps whether the push service is on.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager sInstance = new PushManager();

    private boolean mServiceOn;

    public static PushManager getInstance() {
        return sInstance;
    }

    public void initialize(Context context) {
        mServiceOn = true;
    }

    public void stopService(Context context) {
        mServiceOn = false;
    }

    public boolean isServiceOn() {
        return mServiceOn;
    }
}

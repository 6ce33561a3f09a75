// Stand-in for the Baidu Frontia SDK's Frontia entry point (init, authorization, social share).
package com.baidu.frontia;

import android.content.Context;

import com.baidu.frontia.api.FrontiaAuthorization;
import com.baidu.frontia.api.FrontiaSocialShare;

/**
 * init ignores both arguments and always returns true, where the SDK sets itself up with the key.
 */
public class Frontia {

    private static final FrontiaAuthorization sAuthorization = new FrontiaAuthorization();
    private static final FrontiaSocialShare sSocialShare = new FrontiaSocialShare(sAuthorization);

    public static boolean init(Context context, String apiKey) {
        return true;
    }

    public static FrontiaAuthorization getAuthorization() {
        return sAuthorization;
    }

    public static FrontiaSocialShare getSocialShare() {
        return sSocialShare;
    }

    public static void setCurrentAccount(Object account) {
    }
}

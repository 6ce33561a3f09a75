// Stand-in for the Baidu Frontia SDK's FrontiaAuthorization: keeps which platforms are signed in.
package com.baidu.frontia.api;

import java.util.HashSet;
import java.util.Set;

public class FrontiaAuthorization {

    public enum MediaType {
        SINAWEIBO, QQWEIBO
    }

    private final Set<String> mAuthorized = new HashSet<String>();

    void authorize(String mediaType) {
        mAuthorized.add(mediaType);
    }

    /** Forgets the sign-in of the platform; true if it was signed in. */
    public boolean clearAuthorizationInfo(String mediaType) {
        return mAuthorized.remove(mediaType);
    }
}

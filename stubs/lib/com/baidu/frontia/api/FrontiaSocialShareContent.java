// Stand-in for the Baidu Frontia SDK's FrontiaSocialShareContent (what is shared).
package com.baidu.frontia.api;

public class FrontiaSocialShareContent {

    private String mTitle;
    private String mContent;
    private String mLinkUrl;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public void setLinkUrl(String linkUrl) {
        mLinkUrl = linkUrl;
    }
}

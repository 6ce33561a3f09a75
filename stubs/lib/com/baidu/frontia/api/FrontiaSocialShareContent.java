// Stand-in for the Baidu Frontia SDK's FrontiaSocialShareContent (what is shared).
package com.baidu.frontia.api;

public class FrontiaSocialShareContent {

    public void setTitle(String title) {
    }

    public void setContent(String content) {
    }

    public void setLinkUrl(String linkUrl) {
    }
}

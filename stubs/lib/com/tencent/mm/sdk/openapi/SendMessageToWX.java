// Stand-in for the WeChat SDK's SendMessageToWX (the send-message request).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {

    public static class Req extends BaseReq {

        public static final int TYPE = 2;

        public WXMediaMessage message;
        /** 0 = chat, 1 = moments */
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}

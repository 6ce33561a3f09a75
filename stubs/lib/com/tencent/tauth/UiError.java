// Stand-in for the Tencent QQ SDK's UiError (an error reported to an IUiListener).
package com.tencent.tauth;

public class UiError {
}

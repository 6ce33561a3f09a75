// Stand-in for the Baidu Frontia SDK's FrontiaApplication (the base Application class).
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}

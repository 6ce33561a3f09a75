package com.alrilia.colorformula.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities; a FragmentActivity so the support fragments can be hosted.
 */
public class BaseActivity extends FragmentActivity {

}

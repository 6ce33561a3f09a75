/*
 * Marked deprecated and declares no members; everything comes from BaseActivity.
 */
package com.alrilia.colorformula.activity;

@Deprecated
public class SettingActivity extends BaseActivity {

}

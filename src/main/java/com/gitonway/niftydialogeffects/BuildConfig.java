package com.gitonway.niftydialogeffects;

/**
 * BuildConfig 编译配置
 *
 */
 public final class BuildConfig {
  public final static boolean DEBUG = false;
}

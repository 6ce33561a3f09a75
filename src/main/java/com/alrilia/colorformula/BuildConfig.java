package com.alrilia.colorformula;

/**
 * BuildConfig 编译配置
 *
 */
 public final class BuildConfig {
  public final static boolean DEBUG = false;
}

/*
 * Declares a single custom permission name as a string constant in this package.
 */
package com.haarman.listviewanimations;

/**
 * Manifest 清单
 *
 */
 public final class Manifest {
  public static final class permission {
    public static final String colorformula="getui.permission.GetuiService.com.alrilia.colorformula";
  }
}

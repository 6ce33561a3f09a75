/*
 * Holds one custom permission name as a string constant for code to reference.
 */
package demo.loadingview;

public final class Manifest {
  public static final class permission {
    @SuppressWarnings("all")
    public static final String colorformula = "getui.permission.GetuiService.com.alrilia.colorformula";
  }
}

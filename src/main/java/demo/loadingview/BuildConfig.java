package demo.loadingview;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}

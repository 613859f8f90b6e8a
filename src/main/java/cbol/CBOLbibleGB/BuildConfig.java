package cbol.CBOLbibleGB;

public final class BuildConfig {
  public final static boolean DEBUG = false;
  public final static String APPLICATION_ID = "cbol.CBOLbibleGB";
  public final static String BUILD_TYPE = "release";
  public final static int VERSION_CODE = 132;
  public final static String VERSION_NAME = "7.12";
}

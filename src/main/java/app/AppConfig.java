/*
 * Fixed build constants: debug flag, application id, build type, flavor, version, product, commit
 * and channel values.
 */
package app;

public final class AppConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.tthired.customer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tthiredV7a";
  public static final int VERSION_CODE = 20204;
  public static final String VERSION_NAME = "2.2.4";
  public static final String PRODUCT = "tthired";
  public static final String FLAVOR_SUFFIX = "v7a";
  public static final String COMMIT_HASH = "94a0fdbfa";
  /**
   * Holds the text null, not a null reference, so null checks on it never match; the same holds
   * for CHANNEL_EXTRA.
   */
  public static final String CHANNEL = "null";
  public static final String CHANNEL_EXTRA = "null";
}

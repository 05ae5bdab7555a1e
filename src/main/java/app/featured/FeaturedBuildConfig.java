/*
 * Fixed build constants for the featured module: a debug flag parsed from the text false, the
 * application id, build type, flavor, version code and name, product and flavor suffix.
 */
package app.featured;

public final class FeaturedBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galrarel.customer.featured";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tthiredV7a";
  public static final int VERSION_CODE = 10918;
  public static final String VERSION_NAME = "1.9.18";
  public static final String PRODUCT = "tthired";
  public static final String FLAVOR_SUFFIX = "v7a";
}

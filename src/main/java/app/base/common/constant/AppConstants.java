package app.base.common.constant;

/** Avatar addresses. */
public class AppConstants {
  /** The default avatar of old accounts. */
  public static final String OLD_DEFAULT_AVATAR = "https://img.tthired.example/default-avatar20170707.png";
  /** The default avatar shown instead. */
  public static final String DEFAULT_AVATAR = "https://img.tthired.example/default-avatar.png";
}

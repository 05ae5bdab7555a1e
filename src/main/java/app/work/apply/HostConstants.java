package app.work.apply;

/** Hosts the app talks to when the remote config names none. */
public class HostConstants {
  /** API host; the remote config key "UserHost" overrides it. */
  public static final String DEFAULT_HOST = "https://api.tthired.example/";
  /** Page that asks for the user's credit authorisation; key "AuthCredit" overrides it. */
  public static final String AUTH_CREDIT_URL = "https://m.tthired.example/authCredit?token=";
  public static String channelCode = app.AppConfig.CHANNEL;
}

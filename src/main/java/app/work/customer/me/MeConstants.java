package app.work.customer.me;

/** Constants of the mine page. */
public class MeConstants {
  /** The clock-in ad page. */
  public static final String AD_URL = "https://ad.tthired.example/clockin";
}

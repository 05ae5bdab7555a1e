package app.core.customer.jobs;

/** Fixed values of the home tab's calls. */
public class ApiParamConstants {
  /** The game centre page opened when the app shows it as a web page. */
  public static final String GAME_CENTER_URL = "https://m.tthired.example/game/center";
  public static final String TUIA_APP_KEY = "tthired-home";
  public static final String TUIA_SLOT_ID = "1001";
}

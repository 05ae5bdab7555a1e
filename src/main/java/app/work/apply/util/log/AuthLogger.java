package app.work.apply.util.log;

import android.util.Log;

/** Error lines of the app's login and settings code. */
public class AuthLogger {
  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }
}

package app.work.apply.util.log;

import android.util.Log;

/** Log of the login parts. */
public class AuthLogger {
  public static void e(String tag, String msg) {
    Log.e(tag, msg);
  }
}

package core.log;

import android.content.Context;
import android.util.Log;

/** The app's log: lines go to logcat under the tag "AppLog". */
public class AppLog {
  public static final String TAG = "AppLog";

  public static void init(Context context, boolean debug, int level, String key) {
    Log.i(TAG, "log ready, debug=" + debug + ", level=" + level);
  }

  public static void d(String msg) {
    Log.d(TAG, msg);
  }
}

package app.work.apply;

import android.content.Context;

import android.app.Application;
import android.text.TextUtils;
import android.widget.Toast;

/** Short toasts from anywhere, once {@link #init} has been given the Application. */
public class ToastUtil {
  private static Application app;

  public static void init(Application application) {
    app = application;
  }

  /** A toast of the app's own look; here the plain short toast. */
  public static void showCustomizeToast(android.content.Context context, String msg) {
    showShortStr(msg);
  }

  public static void showShortStr(String msg) {
    if (app != null && !TextUtils.isEmpty(msg)) {
      Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
    }
  }
}

package app.work.login.quick.api;

import android.app.Activity;
import android.content.Context;

/** One-click login: sets up the number-auth SDK, opens its page and reports to the host page. */
public interface QuickLoginManager {
  /** Whether one-click login can be offered on this device. */
  boolean checkAvailable();

  void finishLoginPage(boolean flag);

  /** True while the auth page is opening and not yet laid out. */
  boolean isStartDraw();

  void preLoginPage(Context context, boolean isAccelerate);

  void startLoginAuthPage(Activity activity, LoginTokenListener listener);

  /** The page that hosts the one-click login. */
  interface LoginTokenListener {
    /** Open the normal (code) login. */
    void toNormalLogin(boolean flag);

    void toMain();

    /** The one-click page is done; the host closes. */
    void onFinish(boolean flag);

    /** Whether the login was opened at the app's first start (a skip button is offered). */
    boolean isFirstLogin();
  }
}

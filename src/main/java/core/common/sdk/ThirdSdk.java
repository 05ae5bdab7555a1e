package core.common.sdk;

import android.app.Application;

import core.log.AppLog;

/** The third-party SDKs that may only start once the user accepted the privacy terms. */
public class ThirdSdk {
  public static void init(Application application) {
    AppLog.d("third sdk ready");
  }
}

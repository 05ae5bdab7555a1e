// Stand-in for the Pangle ad SDK's entry class (not served by any registry). Ads are not
// rebuilt: it only records that the SDK was initialised, with which app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
  /** Result of {@link #init}. */
  public interface InitCallback {
    void success();

    void fail(int code, String msg);
  }

  private static String initialisedAppId;

  public static void init(Context context, String appId, TTCustomController customController, InitCallback callback) {
    initialisedAppId = appId;
    if (callback != null) {
      callback.success();
    }
  }

  /** The app id of the last init, or null. */
  public static String getInitialisedAppId() {
    return initialisedAppId;
  }

  /** Forgets the init (a stand-in's test hook). */
  public static void reset() {
    initialisedAppId = null;
  }
}

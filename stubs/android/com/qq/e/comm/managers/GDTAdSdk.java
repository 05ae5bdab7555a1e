// Stand-in for the GDT ad SDK's entry class (not served by any registry). Ads are not rebuilt:
// it only records that the SDK was initialised, with which app id.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
  private static volatile String initialisedAppId;

  public static void init(Context context, String appId) {
    initialisedAppId = appId;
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

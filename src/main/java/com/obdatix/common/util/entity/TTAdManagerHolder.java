package com.obdatix.common.util.entity;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;

/** Starts the Pangle ad SDK and keeps the ad code the app shows. */
public class TTAdManagerHolder {
  /** The ad code given at init (the splash ad's slot). */
  public static String codeId;

  public static void init(Context context, String appId, String codeId, TTCustomController controller,
      TTAdSdk.InitCallback callback) {
    TTAdManagerHolder.codeId = codeId;
    TTAdSdk.init(context.getApplicationContext(), appId, controller, callback);
  }
}

package com.obdatix.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import app.work.apply.ToastUtil;

/** App-wide checks. */
public class AppUtil {
  /** Whether the app may read the user's location. */
  public static boolean isLocationAble(Context context) {
    return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
  }

  /** The server refused the app's request signature (HTTP 400): this build is not trusted. */
  public static void warningApiSignFailed() {
    ToastUtil.showShortStr("应用签名校验失败，请到官方渠道下载");
  }
}

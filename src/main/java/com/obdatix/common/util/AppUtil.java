package com.obdatix.common.util;


import app.work.apply.ToastUtil;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.work.apply.ToastUtil;

/** Device helpers. */
public class AppUtil {
  /** The phone's IMEI, "" when the app may not read it (or the device has none). */
  @SuppressLint({"MissingPermission", "HardwareIds"})
  public static String getIMEI(Context context) {
    if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
      return "";
    }
    try {
      TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String imei = phone == null ? null : phone.getImei();
      return imei == null ? "" : imei;
    } catch (RuntimeException e) {
      return "";
    }
  }

  /** The code that names this device: its IMEI, else its Android id. */
  @SuppressLint("HardwareIds")
  public static String getOriginIMEI(Context context) {
    String imei = getIMEI(context);
    if (!TextUtils.isEmpty(imei)) {
      return imei;
    }
    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    return androidId == null ? "" : androidId;
  }

  /** The advertising id the device's OAID service gave, kept in "qts_sp"; "" for none. */
  public static String getDeviceOaid(Context context) {
    return context.getSharedPreferences("qts_sp", Context.MODE_PRIVATE).getString("oaid", "");
  }

  /** Whether the app may locate the user: permission granted and location switched on. */
  public static boolean isLocationAble(Context context) {
    if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
      return false;
    }
    LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
  }

  /** The server refused the app's request signature (HTTP 400): this build is not trusted. */
  public static void warningApiSignFailed() {
    ToastUtil.showShortStr("应用签名校验失败，请到官方渠道下载");
  }

  public static void launchPhone(Context context, String number) {
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    start(context, intent, "无法拨打电话");
  }

  public static void launchQQ(Context context) {
    launch(context, "com.tencent.mobileqq", "未安装QQ");
  }

  public static void launchWeixin(Context context) {
    launch(context, "com.tencent.mm", "未安装微信");
  }

  /** Whether WeChat is installed. */
  public static boolean isWeChatAppInstalled(Context context) {
    return isInstalled(context, "com.tencent.mm");
  }

  /** Whether QQ is installed. */
  public static boolean isQQClientInstalled(Context context) {
    return isInstalled(context, "com.tencent.mobileqq");
  }

  private static boolean isInstalled(Context context, String pkg) {
    try {
      context.getPackageManager().getPackageInfo(pkg, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  private static void launch(Context context, String pkg, String missing) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
    if (intent == null) {
      ToastUtil.showShortStr(missing);
      return;
    }
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    start(context, intent, missing);
  }

  private static void start(Context context, Intent intent, String failure) {
    try {
      context.startActivity(intent);
    } catch (RuntimeException e) {
      ToastUtil.showShortStr(failure);
    }
  }
}

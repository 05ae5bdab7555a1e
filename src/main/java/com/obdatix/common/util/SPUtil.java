package com.obdatix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings and small state of the app, kept in SharedPreferences "qts_sp". */
public class SPUtil {
  private static SharedPreferences sp(Context context) {
    return context.getApplicationContext().getSharedPreferences("qts_sp", Context.MODE_PRIVATE);
  }

  /** Whether the user accepted the privacy terms. */
  public static boolean getPrivacy(Context context) {
    return sp(context).getBoolean("privacy", false);
  }

  /** Whether the user's resume is complete. */
  public static boolean getPerfectResume(Context context) {
    return sp(context).getBoolean("perfectResume", false);
  }

  /** The user's identity check: "SUCCESS" once verified, "" before. */
  public static String getAuthStatus(Context context) {
    return sp(context).getString("authStatus", "");
  }

  /** Whether the sign-up success page may still offer its exit recommendation today (once a day). */
  public static boolean isTodayShouldShowSignSuccessRecommendDialog(Context context) {
    return !today().equals(sp(context).getString("signSuccessRecommendDialogDay", ""));
  }

  /** Records that the exit recommendation was offered today. */
  public static void setTodaySignSuccessRecommendDialogShowCount(Context context) {
    sp(context).edit().putString("signSuccessRecommendDialogDay", today()).apply();
  }

  private static String today() {
    return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
  }

  public static String getLongitude(Context context) {
    return sp(context).getString("longitude", "");
  }

  public static String getLatitude(Context context) {
    return sp(context).getString("latitude", "");
  }

  public static int getLocationCityId(Context context) {
    return sp(context).getInt("locationCityId", 0);
  }

  public static String getLocationCity(Context context, String def) {
    return sp(context).getString("locationCity", def);
  }

  public static String getSex(Context context) {
    return sp(context).getString("sex", "");
  }

  public static int getSchoolType(Context context) {
    return sp(context).getInt("schoolType", 0);
  }

  public static String getStartPosition(Context context) {
    return sp(context).getString("startPosition", "");
  }

  public static void setStartPosition(Context context, String json) {
    sp(context).edit().putString("startPosition", json).apply();
  }

  public static boolean getBooleanPermission(Context context, String key, boolean def) {
    return sp(context).getBoolean(key, def);
  }

  public static void setBooleanPermission(Context context, String key, boolean value) {
    sp(context).edit().putBoolean(key, value).apply();
  }

  private static boolean hasRequested(Context context, String permission, long code) {
    return sp(context).getLong("request_" + permission + code, 0) > 0;
  }

  private static void setRequested(Context context, String permission, long code) {
    sp(context).edit().putLong("request_" + permission + code, System.currentTimeMillis()).apply();
  }

  public static boolean hasRequestLocationPermission(Context context, long code) {
    return hasRequested(context, "location", code);
  }

  public static void setHasRequestLocationPermission(Context context, long code) {
    setRequested(context, "location", code);
  }

  public static boolean hasRequestExternalPermission(Context context, long code) {
    return hasRequested(context, "external", code);
  }

  public static void setHasRequestExternalPermission(Context context, long code) {
    setRequested(context, "external", code);
  }

  public static boolean hasRequestCameraPermission(Context context, long code) {
    return hasRequested(context, "camera", code);
  }

  public static void setHasRequestCameraPermission(Context context, long code) {
    setRequested(context, "camera", code);
  }

  public static boolean hasRequestCallPermission(Context context, long code) {
    return hasRequested(context, "call", code);
  }

  public static void setHasRequestCallPermission(Context context, long code) {
    setRequested(context, "call", code);
  }
}

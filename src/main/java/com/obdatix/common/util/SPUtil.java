/*
 * Reads and writes the app's small settings and flags in the private preferences file "qts_sp".
 * Each static method fetches that file through the application context, so any Context reaches the
 * same store. Writes go through apply(), so a later read in the process sees them at once. Day
 * flags store today's date as a yyyyMMdd string and compare it on read. Permission-request marks
 * store a time under a key built from a kind and a feature code, popup flags share a key prefix,
 * and a few accessors reach any named preferences file.
 */
package com.obdatix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings and small state of the app, kept in SharedPreferences "qts_sp". */
public class SPUtil {
  private static SharedPreferences sp(Context context) {
    // Going through the application context lets an activity, a service or the application be
    // passed and still reach the one "qts_sp" file.
    return context.getApplicationContext().getSharedPreferences("qts_sp", Context.MODE_PRIVATE);
  }

  /** Whether the user accepted the privacy terms. */
  public static boolean getPrivacy(Context context) {
    // False until setPrivacy stores otherwise, so a fresh install counts as not accepted.
    return sp(context).getBoolean("privacy", false);
  }

  public static void setPrivacy(Context context, boolean accepted) {
    sp(context).edit().putBoolean("privacy", accepted).apply();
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
    // With nothing stored, the default is an empty string, which no formatted day matches, so the
    // first call returns true. A mark written on an earlier day no longer matches either, so the
    // offer comes back each new day.
    return !today().equals(sp(context).getString("signSuccessRecommendDialogDay", ""));
  }

  /** Records that the exit recommendation was offered today. */
  public static void setTodaySignSuccessRecommendDialogShowCount(Context context) {
    // Stores only today's day string, so calling this again on the same day leaves the result
    // unchanged.
    sp(context).edit().putString("signSuccessRecommendDialogDay", today()).apply();
  }

  private static String today() {
    // Formats the current date in the device's default time zone as eight digits (year, month,
    // day), so the day turns at local midnight. The US locale keeps the digits ASCII whatever the
    // user's language. A new formatter is built on every call, so no SimpleDateFormat instance is
    // shared between threads.
    return new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
  }

  public static String getLongitude(Context context) {
    // Coordinates are kept as strings, "" when none has been stored.
    return sp(context).getString("longitude", "");
  }

  public static String getLatitude(Context context) {
    return sp(context).getString("latitude", "");
  }

  public static int getLocationCityId(Context context) {
    return sp(context).getInt("locationCityId", 0);
  }

  public static String getLocationCity(Context context, String def) {
    // Unlike the other getters here, the caller chooses the fallback returned when no city is
    // stored.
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
    // The value is kept as the text the caller passes, and nothing here parses it.
    sp(context).edit().putString("startPosition", json).apply();
  }

  public static boolean getBooleanPermission(Context context, String key, boolean def) {
    // The key is used as given, without a prefix, so it shares the key space of "qts_sp" with
    // every other setting here.
    return sp(context).getBoolean(key, def);
  }

  public static void setBooleanPermission(Context context, String key, boolean value) {
    sp(context).edit().putBoolean(key, value).apply();
  }

  private static boolean hasRequested(Context context, String permission, long code) {
    // A mark is the request time in milliseconds, and the default 0 means never asked. The key
    // joins the kind and the code with no separator: "location" with code 1001 becomes
    // "request_location1001".
    return sp(context).getLong("request_" + permission + code, 0) > 0;
  }

  private static void setRequested(Context context, String permission, long code) {
    // The current time is always above 0, so from now on hasRequested is true for this kind and
    // code pair.
    sp(context).edit().putLong("request_" + permission + code, System.currentTimeMillis()).apply();
  }

  public static boolean hasRequestLocationPermission(Context context, long code) {
    // Each feature code keeps its own mark, so asking for location for one feature does not count
    // as asked for another.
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

  /** Whether the user is a newcomer (the home page writes it from the newcomer reply). */
  public static void setNerWelfareFlag(Context context, boolean newComer) {
    sp(context).edit().putBoolean("newerWelfare", newComer).apply();
  }

  public static boolean getNerWelfareFlag(Context context) {
    return sp(context).getBoolean("newerWelfare", false);
  }

  /** Flags of the popups already shown. */
  public static boolean getBoolPopupValue(Context context, String key, boolean def) {
    // The "popup_" prefix keeps popup flags apart from other keys of the same file; a key "guide"
    // is stored as "popup_guide".
    return sp(context).getBoolean("popup_" + key, def);
  }

  public static void setBoolPopupValue(Context context, String key, boolean value) {
    sp(context).edit().putBoolean("popup_" + key, value).apply();
  }

  public static String getStringPopupValue(Context context, String key, String def) {
    return sp(context).getString("popup_" + key, def);
  }

  public static void setStringPopupValue(Context context, String key, String value) {
    sp(context).edit().putString("popup_" + key, value).apply();
  }

  /** Whether the cash subsidy popup was shown today. */
  public static boolean getTodayHasShowSubsidyDialog(Context context) {
    // This is the same day comparison as the sign-up check, but with the opposite sense: it is
    // true only when today's string is the one stored.
    return today().equals(sp(context).getString("subsidyDialogDay", ""));
  }

  public static void setTodayHasShowSubsidyDialog(Context context) {
    sp(context).edit().putString("subsidyDialogDay", today()).apply();
  }

  /** The main tab that holds the sign-in (make money) page. */
  public static int getSignInTabIndex(Context context) {
    // Falls back to tab 1 when nothing was stored.
    return sp(context).getInt("signInTabIndex", 1);
  }

  /** Whether the recommended-job dialog was already shown today. */
  public static boolean isShowRecommendJobDialogToday(Context context) {
    return today().equals(sp(context).getString("recommendJobDialogDay", ""));
  }

  public static void setShowRecommendJobDialogToday(Context context) {
    sp(context).edit().putString("recommendJobDialogDay", today()).apply();
  }

  /** Whether the recommended-task popup was shown (once per install). */
  public static boolean isRecommendJobShowed(Context context) {
    // A plain boolean rather than a day, so once set to true it stays true until set to false.
    return sp(context).getBoolean("recommendJobShowed", false);
  }

  public static void setRecommendJobShowed(Context context, boolean showed) {
    sp(context).edit().putBoolean("recommendJobShowed", showed).apply();
  }

  /** Whether the user has picked or been located to a city. */
  public static boolean getCityChanged(Context context) {
    return sp(context).getBoolean("cityChanged", false);
  }

  private static SharedPreferences file(Context context, String name) {
    // Opens any preferences file by name in private mode. A name other than "qts_sp" gives a store
    // separate from the rest of this class.
    return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
  }

  public static boolean getBoolValue(Context context, String file, String key, boolean def) {
    return file(context, file).getBoolean(key, def);
  }

  public static void setBoolValue(Context context, String file, String key, boolean value) {
    file(context, file).edit().putBoolean(key, value).apply();
  }

  public static long getLongValue(Context context, String file, String key, long def) {
    return file(context, file).getLong(key, def);
  }

  public static void setLongValue(Context context, String file, String key, long value) {
    file(context, file).edit().putLong(key, value).apply();
  }
}

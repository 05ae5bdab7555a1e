package com.obdatix.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user and the choices tied to them, kept on the device. */
public class DBUtil {
  private static SharedPreferences store(Context context) {
    return context.getApplicationContext().getSharedPreferences("qts_user", Context.MODE_PRIVATE);
  }

  public static String getToken(Context context) {
    return store(context).getString("token", "");
  }

  public static String getName(Context context) {
    return store(context).getString("userName", "");
  }

  /** The user's instant-messaging account, stored at login; "" before. */
  public static String getHXUsername(Context context) {
    return store(context).getString("hxUsername", "");
  }

  public static String getHXPassword(Context context) {
    return store(context).getString("hxPassword", "");
  }

  public static long getUserId(Context context) {
    return store(context).getLong("userId", 0);
  }

  /** The city the user picked by hand; 0 for none. */
  public static int getManualSelectCityId(Context context) {
    return store(context).getInt("manualSelectCityId", 0);
  }

  /** The name of the user's city; "" when none is known. */
  public static String getCityName(Context context) {
    return store(context).getString("cityName", "");
  }

  /** Keeps the user of a login: token and id (sent with every request), name and mobile. */
  public static void saveUser(Context context, String token, long userId, String name, String mobile) {
    store(context).edit().putString("token", token).putLong("userId", userId)
        .putString("userName", name).putString("mobile", mobile).apply();
  }

  /** Forgets the logged-in user (logout). */
  public static void clearUser(Context context) {
    store(context).edit().remove("token").remove("userId").apply();
  }
}

// Stand-in for the number-auth SDK (one-click login, a sign-in service that can't be had here).
// The device's own number (TelephonyManager's line number) stands for what the carrier would
// confirm; the token handed out on login is "pns-" + that number, which the app's server turns
// into its user. Results go to the TokenResultListener as JSON: "600001" page shown, "600000"
// with the token after a login tap with the box checked, "600011" no number to be had (a SIM
// that is ready may still give none), "700000" page left with back; taps go to the
// AuthUIControlClickListener.
package com.mobile.auth.gatewayauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class PhoneNumberAuthHelper {
  static final String VENDOR = "CMCC";
  private static PhoneNumberAuthHelper instance;

  private final Context context;
  private final Handler main = new Handler(Looper.getMainLooper());
  TokenResultListener tokenListener;
  AuthUIControlClickListener uiClickListener;
  AuthUIConfig uiConfig = new AuthUIConfig.Builder().create();
  AuthRegisterXmlConfig xmlConfig;
  LoginAuthActivity page;
  private String sdkInfo;
  private final PnsReporter reporter = new PnsReporter();

  private PhoneNumberAuthHelper(Context context) {
    this.context = context.getApplicationContext();
  }

  public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
    if (instance == null) {
      instance = new PhoneNumberAuthHelper(context);
    }
    instance.tokenListener = listener;
    return instance;
  }

  static PhoneNumberAuthHelper current() {
    return instance;
  }

  public void setAuthListener(TokenResultListener listener) {
    tokenListener = listener;
  }

  public void setAuthSDKInfo(String info) {
    sdkInfo = info;
  }

  public PnsReporter getReporter() {
    return reporter;
  }

  public void setUIClickListener(AuthUIControlClickListener listener) {
    uiClickListener = listener;
  }

  /** The number of this device, or null when there is none (no SIM or no permission). */
  String number() {
    try {
      TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      String number = tm == null ? null : tm.getLine1Number();
      return TextUtils.isEmpty(number) ? null : number;
    } catch (SecurityException e) {
      return null;
    }
  }

  /** Whether the page can be offered: the SDK has its key and a SIM card is ready. */
  public boolean checkEnvAvailable() {
    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    return !TextUtils.isEmpty(sdkInfo) && tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
  }

  public void accelerateLoginPage(int timeout, final PreLoginResultListener listener) {
    final String number = number();
    main.post(() -> {
      if (number != null) {
        listener.onTokenSuccess(VENDOR);
      } else {
        listener.onTokenFailed(VENDOR, result("600011", "获取号码失败", null));
      }
    });
  }

  /** Opens the auth page; without a number the failure is reported instead. */
  public void getLoginToken(Context from, int timeout) {
    if (number() == null) {
      main.post(() -> report(false, result("600011", "获取号码失败", null)));
      return;
    }
    Intent intent = new Intent(from, LoginAuthActivity.class);
    if (!(from instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    from.startActivity(intent);
    if (from instanceof Activity && uiConfig.authPageInAnim != null) {
      ((Activity) from).overridePendingTransition(anim(uiConfig.authPageInAnim), anim(uiConfig.authPageOutAnim));
    }
  }

  int anim(String name) {
    return context.getResources().getIdentifier(name, "anim", context.getPackageName());
  }

  public void setAuthUIConfig(AuthUIConfig config) {
    uiConfig = config;
  }

  public void addAuthRegisterXmlConfig(AuthRegisterXmlConfig config) {
    xmlConfig = config;
  }

  public void removeAuthRegisterXmlConfig() {
    xmlConfig = null;
  }

  /** The stand-in has no views registered one by one; there is nothing to remove. */
  public void removeAuthRegisterViewConfig() {}

  public void hideLoginLoading() {
    if (page != null) {
      page.hideLoading();
    }
  }

  public void quitLoginPage() {
    if (page != null) {
      page.finish();
      page = null;
    }
  }

  void report(boolean success, String json) {
    if (tokenListener == null) {
      return;
    }
    if (success) {
      tokenListener.onTokenSuccess(json);
    } else {
      tokenListener.onTokenFailed(json);
    }
  }

  void click(String code, Context from, String json) {
    if (uiClickListener != null) {
      uiClickListener.onClick(code, from, json);
    }
  }

  static String result(String code, String msg, String token) {
    com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject(true);
    json.put("code", code);
    json.put("msg", msg);
    json.put("vendorName", VENDOR);
    if (token != null) {
      json.put("token", token);
    }
    return json.toJSONString();
  }
}

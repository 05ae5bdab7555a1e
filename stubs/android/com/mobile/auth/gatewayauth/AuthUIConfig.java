// Stand-in for the number-auth SDK (one-click login, a sign-in service that can't be had here):
// the look of the auth page as the app sets it; the page reads the fields it draws.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
  /**
   * The page in this stub reads only the status bar, orientation, number size, slogan offset,
   * login button, checkbox, agreement text, loading image and page animation fields. Flags such as
   * navHidden, logoHidden, sloganHidden, switchAccHidden and lightColor, the webNav and webView
   * fields, the dialog sizes, the offsets and margins and all the gravities are stored but never
   * drawn, whereas the SDK's own pages apply them.
   */
  boolean navHidden;
  int webViewStatusBarColor;
  int webNavColor;
  int statusBarColor;
  int statusBarUIFlag;
  boolean logoHidden;
  boolean sloganHidden;
  int sloganTextSize;
  int sloganTextColor;
  int sloganOffsetY_B;
  boolean switchAccHidden;
  boolean lightColor;
  int numberLayoutGravity;
  int numberSize;
  int numberFieldOffsetX;
  String logBtnBackgroundPath;
  String logBtnText;
  int logBtnTextColor;
  int logBtnTextSize;
  int logBtnOffsetY_B;
  int logBtnMarginLeftAndRight;
  int logBtnLayoutGravity;
  int logBtnHeight;
  int logBtnWidth;
  boolean checkboxHidden;
  int checkBoxHeight;
  int checkBoxWidth;
  int dialogWidth;
  int dialogHeight;
  boolean privacyState;
  boolean logBtnToastHidden;
  String checkedImgPath;
  String uncheckedImgPath;
  int protocolGravity;
  String privacyBefore;
  String vendorPrivacyPrefix;
  String vendorPrivacySuffix;
  int protocolLayoutGravity;
  String webNavReturnImgPath;
  int webNavTextColor;
  String loadingImgPath;
  int screenOrientation = -1;
  String protocolAction;
  String packageName;
  String appPrivacyOneName;
  String appPrivacyOneUrl;
  String appPrivacyTwoName;
  String appPrivacyTwoUrl;
  int appPrivacyBaseColor;
  int appPrivacyColor;
  String authPageInAnim;
  String authPageOutAnim;
  String authPageActOutIn;
  String authPageActOutOut;

  public static class Builder {
    private final AuthUIConfig c = new AuthUIConfig();

    public Builder setNavHidden(boolean v) { c.navHidden = v; return this; }
    public Builder setWebViewStatusBarColor(int v) { c.webViewStatusBarColor = v; return this; }
    public Builder setWebNavColor(int v) { c.webNavColor = v; return this; }
    public Builder setStatusBarColor(int v) { c.statusBarColor = v; return this; }
    public Builder setStatusBarUIFlag(int v) { c.statusBarUIFlag = v; return this; }
    public Builder setLogoHidden(boolean v) { c.logoHidden = v; return this; }
    public Builder setSloganHidden(boolean v) { c.sloganHidden = v; return this; }
    public Builder setSloganTextSize(int v) { c.sloganTextSize = v; return this; }
    public Builder setSloganTextColor(int v) { c.sloganTextColor = v; return this; }
    public Builder setSloganOffsetY_B(int v) { c.sloganOffsetY_B = v; return this; }
    public Builder setSwitchAccHidden(boolean v) { c.switchAccHidden = v; return this; }
    public Builder setLightColor(boolean v) { c.lightColor = v; return this; }
    public Builder setNumberLayoutGravity(int v) { c.numberLayoutGravity = v; return this; }
    public Builder setNumberSize(int v) { c.numberSize = v; return this; }
    public Builder setNumberFieldOffsetX(int v) { c.numberFieldOffsetX = v; return this; }
    public Builder setLogBtnBackgroundPath(String v) { c.logBtnBackgroundPath = v; return this; }
    public Builder setLogBtnText(String v) { c.logBtnText = v; return this; }
    public Builder setLogBtnTextColor(int v) { c.logBtnTextColor = v; return this; }
    public Builder setLogBtnTextSize(int v) { c.logBtnTextSize = v; return this; }
    public Builder setLogBtnOffsetY_B(int v) { c.logBtnOffsetY_B = v; return this; }
    public Builder setLogBtnMarginLeftAndRight(int v) { c.logBtnMarginLeftAndRight = v; return this; }
    public Builder setLogBtnLayoutGravity(int v) { c.logBtnLayoutGravity = v; return this; }
    public Builder setLogBtnHeight(int v) { c.logBtnHeight = v; return this; }
    public Builder setLogBtnWidth(int v) { c.logBtnWidth = v; return this; }
    public Builder setCheckboxHidden(boolean v) { c.checkboxHidden = v; return this; }
    public Builder setCheckBoxHeight(int v) { c.checkBoxHeight = v; return this; }
    public Builder setCheckBoxWidth(int v) { c.checkBoxWidth = v; return this; }
    public Builder setDialogWidth(int v) { c.dialogWidth = v; return this; }
    public Builder setDialogHeight(int v) { c.dialogHeight = v; return this; }
    public Builder setPrivacyState(boolean v) { c.privacyState = v; return this; }
    public Builder setLogBtnToastHidden(boolean v) { c.logBtnToastHidden = v; return this; }
    public Builder setCheckedImgPath(String v) { c.checkedImgPath = v; return this; }
    public Builder setUncheckedImgPath(String v) { c.uncheckedImgPath = v; return this; }
    public Builder setProtocolGravity(int v) { c.protocolGravity = v; return this; }
    public Builder setPrivacyBefore(String v) { c.privacyBefore = v; return this; }
    public Builder setVendorPrivacyPrefix(String v) { c.vendorPrivacyPrefix = v; return this; }
    public Builder setVendorPrivacySuffix(String v) { c.vendorPrivacySuffix = v; return this; }
    public Builder setProtocolLayoutGravity(int v) { c.protocolLayoutGravity = v; return this; }
    public Builder setWebNavReturnImgPath(String v) { c.webNavReturnImgPath = v; return this; }
    public Builder setWebNavTextColor(int v) { c.webNavTextColor = v; return this; }
    public Builder setLoadingImgPath(String v) { c.loadingImgPath = v; return this; }
    public Builder setScreenOrientation(int v) { c.screenOrientation = v; return this; }
    public Builder setProtocolAction(String v) { c.protocolAction = v; return this; }
    public Builder setPackageName(String v) { c.packageName = v; return this; }

    public Builder setAppPrivacyOne(String name, String url) { c.appPrivacyOneName = name; c.appPrivacyOneUrl = url; return this; }

    public Builder setAppPrivacyTwo(String name, String url) { c.appPrivacyTwoName = name; c.appPrivacyTwoUrl = url; return this; }

    public Builder setAppPrivacyColor(int base, int link) { c.appPrivacyBaseColor = base; c.appPrivacyColor = link; return this; }

    public Builder setAuthPageActIn(String in, String out) { c.authPageInAnim = in; c.authPageOutAnim = out; return this; }

    public Builder setAuthPageActOut(String in, String out) { c.authPageActOutIn = in; c.authPageActOutOut = out; return this; }

    public AuthUIConfig create() {
      return c;
    }
  }
}

// Stand-in for the GDT ad SDK's global settings (not served by any registry): it keeps the
// privacy-strategy choice the app made.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
  private static volatile boolean agreePrivacyStrategy = true;

  public static void setAgreePrivacyStrategy(boolean agree) {
    agreePrivacyStrategy = agree;
  }

  public static boolean isAgreePrivacyStrategy() {
    return agreePrivacyStrategy;
  }
}

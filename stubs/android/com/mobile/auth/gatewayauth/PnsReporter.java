// Stand-in for the number-auth SDK (one-click login, a sign-in service that can't be had here):
// the SDK's own log switch.
package com.mobile.auth.gatewayauth;

public class PnsReporter {
  boolean loggerEnable = true;

  public void setLoggerEnable(boolean enable) {
    loggerEnable = enable;
  }
}

// Stand-in for the Pangle ad SDK's privacy controller (not served by any registry): the app
// overrides what the SDK may use; the defaults allow nothing.
package com.bytedance.sdk.openadsdk;

public abstract class TTCustomController {
  public TTLocation getTTLocation() {
    return null;
  }

  public boolean isCanUseLocation() {
    return false;
  }

  public boolean isCanUsePhoneState() {
    return false;
  }

  public String getDevImei() {
    return null;
  }

  public String getDevOaid() {
    return null;
  }

  public boolean isCanUseWifiState() {
    return false;
  }

  public boolean alist() {
    return false;
  }

  public boolean isCanUseWriteExternal() {
    return false;
  }
}

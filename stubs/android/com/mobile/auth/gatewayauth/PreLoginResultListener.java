// Stand-in for the number-auth SDK (one-click login, a sign-in service that can't be had here):
// result of fetching the number ahead of the auth page.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
  void onTokenSuccess(String vendor);

  void onTokenFailed(String vendor, String ret);
}

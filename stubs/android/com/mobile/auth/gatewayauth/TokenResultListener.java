// Stand-in for the number-auth SDK (one-click login, a sign-in service that can't be had here):
// receives the JSON results of the auth page.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
  void onTokenSuccess(String json);

  void onTokenFailed(String json);
}

// Stand-in for the number-auth SDK (one-click login, a sign-in service that can't be had here):
// taps on the auth page, "700002" the login button, "700003" the checkbox.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
  void onClick(String code, Context context, String json);
}

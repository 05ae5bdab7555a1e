// Stand-in for the number-auth SDK (one-click login, a sign-in service that can't be had here):
// an app layout shown in the auth page, with the delegate that fills it.
package com.mobile.auth.gatewayauth;

import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;

public class AuthRegisterXmlConfig {
  final int layoutId;
  final AbstractPnsViewDelegate delegate;

  private AuthRegisterXmlConfig(int layoutId, AbstractPnsViewDelegate delegate) {
    this.layoutId = layoutId;
    this.delegate = delegate;
  }

  public static class Builder {
    private int layoutId;
    private AbstractPnsViewDelegate delegate;

    public Builder setLayout(int layoutId, AbstractPnsViewDelegate delegate) {
      this.layoutId = layoutId;
      this.delegate = delegate;
      return this;
    }

    public AuthRegisterXmlConfig build() {
      return new AuthRegisterXmlConfig(layoutId, delegate);
    }
  }
}

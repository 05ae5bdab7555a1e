// Stand-in for the number-auth SDK (one-click login, a sign-in service that can't be had here):
// the app's part of the auth page; its views are looked up in the page it is shown in.
package com.mobile.auth.gatewayauth.ui;

import android.content.Context;
import android.view.View;

public abstract class AbstractPnsViewDelegate {
  private View rootView;

  /** Called by the auth page once the app's layout stands in it. */
  public void attach(View pageRoot) {
    rootView = pageRoot;
    onViewCreated(pageRoot);
  }

  public Context getContext() {
    return rootView.getContext();
  }

  public <T extends View> T findViewById(int id) {
    return rootView.findViewById(id);
  }

  public abstract void onViewCreated(View view);
}

package com.obdatix.lib.qtsrouterapi;

import android.app.Application;

/** The router's method registry; it needs the Application before the first call. */
public class QtsRMethod {
  private static final QtsRMethod INSTANCE = new QtsRMethod();
  private Application application;

  public static QtsRMethod getInstance() {
    return INSTANCE;
  }

  public void init(Application application) {
    this.application = application;
  }

  public Application getApplication() {
    return application;
  }
}

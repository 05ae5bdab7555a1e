package app.main;

import android.app.Application;

import app.base.tools.config.ConfigCenter;
import app.work.apply.ToastUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import core.http.ApiFactory;
import lib.app.common.AppConfig;

/** The app: loads its config, then starts the network layer and the router. */
public class MainApplication extends Application {
  @Override
  public void onCreate() {
    super.onCreate();
    ConfigCenter.init(this);
    AppConfig.load();
    ApiFactory.init(this);
    ToastUtil.init(this);
    ArouterNavigator.init(this, 0);
  }
}

/*
 * Declares the settings page contract: the view shows the cache text and the logged-in or
 * logged-out rows with the app version, while the presenter handles messages, clears the cache and
 * logs out.
 */
package app.work.customer.me.contract;

import android.os.Message;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;

/** The settings page: cache, login rows and logout. */
public interface SettingContract {
  interface View extends BaseView<Presenter> {
    void showCacheTxt();

    void showLoginView(String version);

    void showLogoutView(String version);
  }

  interface Presenter extends BaseJobPresenter {
    void handleMessage(Message msg);

    void clearCache();

    void logout();
  }
}

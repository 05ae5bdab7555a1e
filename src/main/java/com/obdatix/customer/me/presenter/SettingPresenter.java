/*
 * Runs the settings page. task picks the logged-in or logged-out rows and passes along the app
 * version. clearCache deletes both cache folders on a new thread. When the view implements
 * Handler.Callback, clearCache then sends MSG_CACHE_CLEARED to a main-looper handler whose
 * callback is that view. logout asks the server first. A success, or a LoginException, clears the
 * stored user, shows the logged-out rows and finishes the activity. onDestroy drops any message
 * still queued on that handler.
 */
package com.obdatix.customer.me.presenter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.DBUtil;
import com.obdatix.customer.me.service.MeService;
import com.obdatix.disciplehttp.exception.LoginException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import app.AppConfig;
import app.work.apply.LoginStateUtil;
import app.work.customer.me.contract.SettingContract;
import app.work.customer.me.util.CacheSizeUtil;
import core.http.ApiFactory;
import core.lib.base.mvp.BasePresenter;

/**
 * Settings: shows the rows of the login state with the app's version, clears the cache folders
 * off the main thread (the view's handler brings the result back) and logs the user out.
 */
public class SettingPresenter extends BasePresenter<SettingContract.View> implements SettingContract.Presenter {
  /**
   * The only message value handleMessage reacts to, sent once both cache folders are cleared.
   */
  static final int MSG_CACHE_CLEARED = 1;
  private final MeService service = ApiFactory.create(MeService.class);
  /**
   * Stays null when the view is not a Handler.Callback; the cache is still cleared, but nothing
   * reports the end.
   */
  private Handler handler;

  public SettingPresenter(SettingContract.View view) {
    super(view);
    if (view instanceof Handler.Callback) {
      // Bound to the main looper, so the view's callback runs on the UI thread though the message
      // comes from the worker thread.
      handler = new Handler(Looper.getMainLooper(), (Handler.Callback) view);
    }
  }

  @Override
  public void task() {
    Activity activity = mView == null ? null : mView.getViewActivity();
    if (activity == null) {
      return;
    }
    if (LoginStateUtil.isLogout(activity)) {
      mView.showLogoutView(AppConfig.VERSION_NAME);
    } else {
      mView.showLoginView(AppConfig.VERSION_NAME);
    }
  }

  @Override
  public void handleMessage(Message msg) {
    // Any other message, or one arriving after the view is gone, is ignored.
    if (msg.what == MSG_CACHE_CLEARED && mView != null) {
      mView.showCacheTxt();
    }
  }

  @Override
  public void clearCache() {
    Activity activity = mView == null ? null : mView.getViewActivity();
    if (activity == null) {
      return;
    }
    // Deletion runs on a plain new thread so the main thread is not blocked; the thread holds the
    // activity until it ends.
    new Thread(() -> {
      CacheSizeUtil.deleteFolderFiles(activity.getCacheDir());
      CacheSizeUtil.deleteFolderFiles(activity.getExternalCacheDir());
      if (handler != null) {
        handler.sendEmptyMessage(MSG_CACHE_CLEARED);
      }
    }).start();
  }

  /** Tells the server, then forgets the user here; a login the server already dropped is forgotten too. */
  @Override
  public void logout() {
    Activity activity = mView == null ? null : mView.getViewActivity();
    if (activity == null) {
      return;
    }
    service.logout()
        .compose(new DefaultTransformer<>(activity))
        .compose(mView.<BaseResponse<Object>>bindToLifecycle())
        .subscribe(new ToastObserver<BaseResponse<Object>>(activity) {
          @Override
          public void onNext(BaseResponse<Object> response) {
            // A successful reply ends in the same local logout as an already dropped login.
            loggedOut(activity);
          }

          @Override
          public void onError(Throwable e) {
            // Any other error gets the base observer's handling, and the stored user is kept.
            if (e instanceof LoginException) {
              loggedOut(activity);
            } else {
              super.onError(e);
            }
          }

          @Override
          public void onComplete() {}
        });
  }

  /**
   * The stored user is cleared before the view shows the logged-out rows, and the activity closes
   * last.
   */
  private void loggedOut(Activity activity) {
    DBUtil.clearUser(activity);
    if (mView != null) {
      mView.showLogoutView(AppConfig.VERSION_NAME);
    }
    // The activity finishes even when the view is already gone.
    activity.finish();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (handler != null) {
      // Removes a queued cleared message so it is not handled after the presenter is destroyed.
      handler.removeCallbacksAndMessages(null);
    }
  }
}

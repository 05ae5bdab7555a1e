/*
 * Drives the mine tab through the view contract and the server's mine-page paths. task loads the
 * user, or shows the logged-out placeholder without sending a request. refresh loads the balance
 * and the apply counts as two independent requests, and only while logged in. getModuleRes loads
 * banners, icons, to-do entries and the clock-in switch whatever the login state. Each request
 * goes through DefaultTransformer and the view's lifecycle binding. Each request ends in a Reply,
 * which turns a LoginException into the logged-out state.
 */
package com.obdatix.customer.me.presenter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.me.R;
import com.obdatix.customer.me.entity.ApplyInfoEntity;
import com.obdatix.customer.me.entity.MineResourceEntity;
import com.obdatix.customer.me.entity.QtbMoneyInfoEntity;
import com.obdatix.customer.me.entity.UserEntity;
import com.obdatix.customer.me.service.MeService;
import com.obdatix.disciplehttp.exception.LoginException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;

import app.work.apply.LoginStateUtil;
import app.work.customer.me.contract.MineContract;
import app.work.lib.route.nav.impl.ArouterNavigator;
import core.http.ApiFactory;
import core.lib.base.mvp.BasePresenter;

/**
 * Loads the mine tab: the user (or the logged-out state), their balance and apply counts, and the
 * page's banners and icons.
 */
public class MinePresenter extends BasePresenter<MineContract.View> implements MineContract.Presenter {
  private final MeService service = ApiFactory.create(MeService.class);

  public MinePresenter(MineContract.View view) {
    super(view);
  }

  /**
   * Null once the view or its activity is gone; each request method checks it before building a
   * chain, since DefaultTransformer and Reply both take this context.
   */
  private Context context() {
    return mView == null ? null : mView.getViewActivity();
  }

  /**
   * A missing context counts as logged out, so task and refresh stop before calling
   * bindToLifecycle on a view that may be null.
   */
  private boolean loggedOut() {
    return context() == null || LoginStateUtil.isLogout(context());
  }

  /**
   * Shows the placeholder nickname from resources with two empty strings; does nothing once view
   * or context is gone, which Reply relies on because it calls this from an error callback.
   */
  private void showUnLogin() {
    if (mView != null && context() != null) {
      mView.showUnLogin(context().getString(R.string.me_un_nickname), "", "");
    }
  }

  @Override
  public void task() {
    // When logged out, no user request is sent and only the placeholder is shown.
    if (loggedOut()) {
      showUnLogin();
      return;
    }
    service.getUserInfo()
        .compose(new DefaultTransformer<>(context()))
        .compose(mView.<BaseResponse<UserEntity>>bindToLifecycle())
        .subscribe(new Reply<BaseResponse<UserEntity>>(context()) {
          @Override
          public void onNext(BaseResponse<UserEntity> response) {
            // A reply without data leaves the page unchanged.
            UserEntity user = response.getData();
            if (mView == null || user == null) {
              return;
            }
            mView.showUserInfo(user);
            mView.showOtherInfo(user);
            // An empty or missing avatar string is passed as null rather than parsed; otherwise
            // the string is parsed into a Uri.
            mView.showAvatar(TextUtils.isEmpty(user.getHeadImg()) ? null : Uri.parse(user.getHeadImg()));
          }
        });
  }

  @Override
  public void refresh() {
    // Unlike task, a logged-out refresh shows nothing and leaves the page as it is.
    if (loggedOut()) {
      return;
    }
    // The two requests are not chained, so one can update the page while the other fails.
    service.getQtbMoneyInfo()
        .compose(new DefaultTransformer<>(context()))
        .compose(mView.<BaseResponse<QtbMoneyInfoEntity>>bindToLifecycle())
        .subscribe(new Reply<BaseResponse<QtbMoneyInfoEntity>>(context()) {
          @Override
          public void onNext(BaseResponse<QtbMoneyInfoEntity> response) {
            if (mView != null && response.getData() != null) {
              mView.showQtbMoneyInfo(response.getData());
            }
          }
        });
    service.getApplyInfo()
        .compose(new DefaultTransformer<>(context()))
        .compose(mView.<BaseResponse<ApplyInfoEntity>>bindToLifecycle())
        .subscribe(new Reply<BaseResponse<ApplyInfoEntity>>(context()) {
          @Override
          public void onNext(BaseResponse<ApplyInfoEntity> response) {
            if (mView != null && response.getData() != null) {
              mView.showApplyInfo(response.getData());
            }
          }
        });
  }

  @Override
  public void getModuleRes() {
    // Only a missing view stops this; login is not checked, so logged-out users also get the
    // resources.
    if (context() == null) {
      return;
    }
    service.getMineResources()
        .compose(new DefaultTransformer<>(context()))
        .compose(mView.<BaseResponse<MineResourceEntity>>bindToLifecycle())
        .subscribe(new Reply<BaseResponse<MineResourceEntity>>(context()) {
          @Override
          public void onNext(BaseResponse<MineResourceEntity> response) {
            MineResourceEntity res = response.getData();
            if (mView == null || res == null) {
              return;
            }
            // Each list is handed over as received and may be null.
            mView.showBanner(res.getBanners());
            mView.showIconResource(res.getIcons());
            mView.showDfkResource(res.getDfkList());
            // clockIn is a Boolean and may be null; it is passed on unchanged.
            mView.showDogGame(res.getClockIn());
          }
        });
  }

  @Override
  public void gotoCollect() {
    // The activity is null when the view is gone, and it is passed to navigation as is.
    Activity activity = mView == null ? null : mView.getViewActivity();
    ArouterNavigator.newInstance("/jobs/collect").navigation(activity);
  }

  /** A reply of this page: a login the server no longer knows shows the logged-out state. */
  private abstract class Reply<T> extends BaseObserver<T> {
    Reply(Context context) {
      super(context);
    }

    @Override
    public void onError(Throwable e) {
      // The base observer's handling runs first; a LoginException then also switches the page to
      // the logged-out state.
      super.onError(e);
      if (e instanceof LoginException) {
        showUnLogin();
      }
    }

    /**
     * Completion does nothing here, and the base class's onComplete is not called.
     */
    @Override
    public void onComplete() {}
  }
}

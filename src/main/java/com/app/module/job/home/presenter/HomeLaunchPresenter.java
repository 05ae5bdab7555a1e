/*
 * Sends the home styles' shared requests through one HomeApi and reports each answer to the view.
 * Each request is wrapped by transform, tied to the view's lifecycle and observed by an anonymous
 * observer that calls view methods. loadPage builds on loadModules for a subclass's page, sending
 * a failure to onPageError and a finish to refreshComplete. The state kept across calls is the
 * cached hint list and the activity popup's retry counter.
 */
package com.app.module.job.home.presenter;

import android.util.SparseArray;

import com.app.module.job.home.contract.HomeLaunchView;
import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.HintDefaultEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.SPUtil;
import com.obdatix.customer.jobs.homepage.amodularization.entity.HomePageModleEntry;
import com.obdatix.customer.jobs.job.entity.NewComer;
import com.obdatix.disciplehttp.exception.BadNetException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import app.client.customer.jobs.job.service.HomeApi;
import app.core.common.config.JobsConfigUtil;
import app.work.apply.ClipboardUtil;
import app.work.apply.StringUtil;
import app.work.apply.ToastUtil;
import com.obdatix.common.util.AppUtil;
import core.http.ApiFactory;
import core.lib.base.mvp.BasePresenter;
import core.lib.base.mvp.BaseView;
import io.reactivex.Observable;
import retrofit2.Response;

/**
 * What the presenters of home styles 2, 4, 6 and 7 do alike: the launch popup chain's requests, the
 * search hints, the clipboard command, and the failure of a page load.
 */
public abstract class HomeLaunchPresenter<V extends BaseView<?> & HomeLaunchView> extends BasePresenter<V> {
  /**
   * Created once per presenter; every request below goes through it.
   */
  public HomeApi homeApi = ApiFactory.create(HomeApi.class);
  /** Hot search words, loaded once per presenter (a failed load is tried again next time). */
  public List<HintDefaultEntity> hintList;
  /**
   * Counts the activity popup's retries. It is read and raised inside the retryWhen lambda and
   * reset to zero on each getActivityPopStatus call.
   */
  private int retryCount;

  public HomeLaunchPresenter(V view) {
    super(view);
  }

  /**
   * Runs the raw Retrofit reply through DefaultTransformer, bound to the view's activity, turning
   * an Observable of Response<R> into one of R.
   */
  public <R> Observable<R> transform(Observable<Response<R>> observable) {
    return observable.compose(new DefaultTransformer<>(mView.getViewActivity()));
  }

  /** Asks for the modules; the page shows them in onResult. */
  protected void loadModules(GeneralModule module, ResponseDataObserver<HomePageModleEntry> observer) {
    // The module set goes up as the JSON string from getModuleJsonData. The caller's observer
    // decides how failure and completion are handled.
    transform(homeApi.getModuleList(module.getModuleJsonData()))
        .compose(mView.<BaseResponse<List<HomePageModleEntry>>>bindToLifecycle())
        .subscribe(observer);
  }

  /** Asks for the page's modules: shows them, or the empty page when the load fails; then stops the spinner. */
  protected void loadPage(GeneralModule module, Consumer<SparseArray<BaseResponse<?>>> show) {
    loadModules(module, new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
      @Override
      public void onResult(SparseArray<BaseResponse<?>> resultArray) {
        // A module absent from the reply comes back as null from get, so the page must cope with
        // null blocks.
        show.accept(resultArray);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        onPageError(e);
      }

      @Override
      public void onComplete() {
        // Stops the spinner on success; on failure onPageError does it instead.
        mView.refreshComplete();
      }
    });
  }

  /** A page load failed: stop the spinner, show the empty page, say so. */
  protected void onPageError(Throwable e) {
    if (mView == null) {
      return;
    }
    mView.refreshComplete();
    mView.showEmpty();
    ToastUtil.showCustomizeToast(mView.getViewActivity(), "服务器君有点崩溃…");
    // Only a BadNetException with code 400 also calls AppUtil.warningApiSignFailed; any other
    // failure ends after the toast.
    if (e instanceof BadNetException && 400 == ((BadNetException) e).getCode()) {
      AppUtil.warningApiSignFailed();
    }
  }

  protected Map<String, String> cityParams() {
    Map<String, String> params = new HashMap<>();
    // The + "" turns the stored city id into a String, the only value type the params map takes.
    params.put("actualTownId", SPUtil.getLocationCityId(mView.getViewActivity()) + "");
    return params;
  }

  /** The rotating search words of the search bar. */
  protected void loadHotHints() {
    // Once a list has been stored, later calls skip the request and the bar keeps the words it
    // has.
    if (hintList != null) {
      return;
    }
    transform(homeApi.requestHintHot(new HashMap<>()))
        .compose(mView.<BaseResponse<List<HintDefaultEntity>>>bindToLifecycle())
        .subscribe(new BaseObserver<BaseResponse<List<HintDefaultEntity>>>(mView.getViewActivity()) {
          @Override
          public void onNext(BaseResponse<List<HintDefaultEntity>> response) {
            // A reply with no data leaves hintList null, so the next loadHotHints asks again.
            if (response.getData() != null) {
              hintList = response.getData();
              mView.setSearches(hintList);
            }
          }

          @Override
          public void onComplete() {}
        });
  }

  public void getIsNewer() {
    transform(homeApi.getNewComer(new HashMap<>()))
        .compose(mView.<BaseResponse<NewComer>>bindToLifecycle())
        .subscribe(new BaseObserver<BaseResponse<NewComer>>(mView.getViewActivity()) {
          @Override
          public void onNext(BaseResponse<NewComer> response) {
            mView.onIsNewer(response.getData());
          }

          @Override
          public void onComplete() {}

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            if (mView != null) {
              // A failure reports null as well, so the view hears back from every call either way.
              mView.onIsNewer(null);
            }
          }
        });
  }

  public void getCashSubsidyInfo() {
    transform(homeApi.getCashSubsidyInfo(new HashMap<>()))
        .compose(mView.<BaseResponse<CashSubsidyInfoEntity>>bindToLifecycle())
        .subscribe(new BaseObserver<BaseResponse<CashSubsidyInfoEntity>>(mView.getViewActivity()) {
          @Override
          public void onNext(BaseResponse<CashSubsidyInfoEntity> response) {
            if (mView == null) {
              return;
            }
            // The activity must be live and success must be exactly TRUE. A null or false success
            // counts as failure: for example, success null with data present still calls
            // onGetCashSubsidyInfoFailed.
            if (mView.getViewActivity() != null && Boolean.TRUE.equals(response.getSuccess())) {
              mView.onGetCashSubsidyInfoSuccess(response.getData());
            } else {
              mView.onGetCashSubsidyInfoFailed();
            }
          }

          @Override
          public void onComplete() {}

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            if (mView != null) {
              mView.onGetCashSubsidyInfoFailed();
            }
          }
        });
  }

  /** The day's activity popup (module 1089), tried up to three times more after a failure. */
  public void getActivityPopStatus() {
    // Each call starts its retry count afresh, so an earlier call's retries do not use up this
    // one's.
    retryCount = 0;
    GeneralModule module = new GeneralModule();
    module.addModule(1089);
    // While fewer than three retries were made, each error waits and resubscribes. Because
    // ++retryCount is 1, 2, 3 in 1000 + n * 1000, the waits are 2000, 3000 and 4000 ms. A fourth
    // error goes on to onError.
    transform(homeApi.getModuleList(module.getModuleJsonData()))
        .compose(mView.<BaseResponse<List<HomePageModleEntry>>>bindToLifecycle())
        .retryWhen(errors -> errors.flatMap(error -> retryCount < 3
            ? Observable.just(1).delay(1000 + ++retryCount * 1000, TimeUnit.MILLISECONDS)
            : Observable.error(error)))
        .subscribe(new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
          @Override
          public void onResult(SparseArray<BaseResponse<?>> resultArray) {
            // The popup list is passed on as read; it is null when module 1089 is missing from the
            // reply.
            mView.showActivityPop(getRespCast(resultArray.get(1089)));
          }

          // A failure left after the retries is dropped: the base onError is not called and the
          // view hears nothing.
          @Override
          public void onError(Throwable e) {}
        });
  }

  /** Recommended tasks (module 1124, page type 5), unless switched off or already shown. */
  public void performRecommendJob() {
    // Either JobsConfigUtil.isHidden with 9 or the stored shown flag stops the request before it
    // is sent.
    if (JobsConfigUtil.isHidden(mView.getViewActivity(), 9) || SPUtil.isRecommendJobShowed(mView.getViewActivity())) {
      return;
    }
    GeneralModule module = new GeneralModule();
    Map<String, String> params = new HashMap<>();
    params.put("pageType", "5");
    params.put("positionIdFir", "2005");
    params.put("positionIdSec", "1002");
    module.addModule(1124, params);
    // This goes through loadModules, not loadPage, so a failure here neither shows the empty page
    // nor stops the spinner.
    loadModules(module, new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
      @Override
      public void onResult(SparseArray<BaseResponse<?>> resultArray) {
        WorkListEntity jobs = getRespCast(resultArray.get(1124));
        // Only a non-empty job list reaches the view; an empty or missing block shows nothing.
        if (jobs != null && jobs.getResults() != null && !jobs.getResults().isEmpty()) {
          mView.showRecommendJob(jobs.getResults());
        }
      }
    });
  }

  public void performTaoCMD() {
    transform(homeApi.getTaoCMD(new HashMap<>()))
        .compose(mView.<BaseResponse<String>>bindToLifecycle())
        .subscribe(new BaseObserver<BaseResponse<String>>(mView.getViewActivity()) {
          @Override
          public void onNext(BaseResponse<String> response) {
            // An empty or null command leaves the clipboard as it was.
            if (!StringUtil.isEmpty(response.getData())) {
              ClipboardUtil.copyToCutBoard(mView.getViewActivity(), response.getData());
            }
          }

          @Override
          public void onComplete() {}
        });
  }
}

/*
 * Runs the job detail page's server calls and sends each result to the view, skipping the update
 * once the view is gone. Sign-up runs as a chain: a validation request, then the application, then
 * either the pay dialog or the success page. The validation and the application share one refusal
 * handler. The static helpers for the fee check, the sign-up event and opening the success page
 * take all their input as arguments.
 */
package app.client.jobs.module.job.presenter;

import android.app.Activity;
import android.util.SparseArray;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.PartJobRecommend;
import com.obdatix.customer.jobs.job.service.WorkDetailApi;
import com.obdatix.disciplehttp.exception.BusinessException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import java.util.HashMap;
import java.util.Map;

import app.base.bus.AppEventBus;
import app.base.jobs.job.detail.contract.BaseWorkDetailContract;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.client.jobs.module.job.contract.WorkDetailContract;
import app.core.jobs.feature.job.helper.ProtocolHelper;
import app.work.apply.TraceUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import core.http.ApiFactory;
import core.lib.base.mvp.BasePresenter;
import lib.app.common.AppConfig;

/**
 * Presenter of a job detail fragment: recommended jobs, confirm popups, the organisation's
 * agreement, the favourite, and the sign-up (validation, then the application; a job with a rush
 * fee then asks for payment, any other opens the success page).
 */
public class WorkDetailPresenter extends BasePresenter<WorkDetailContract.View>
    implements WorkDetailContract.Presenter, BaseWorkDetailContract.Presenter {
  /** Refusal code of a user blocked from signing up for the job. */
  public static final int CODE_BLOCKED = 4030;
  /**
   * One API instance per presenter, shared by every request below.
   */
  private final WorkDetailApi api = ApiFactory.create(WorkDetailApi.class);
  private final Activity activity;

  public WorkDetailPresenter(WorkDetailContract.View view) {
    super(view);
    // Taken from the view once, at construction, for the favourite requests' transformers and for
    // navigating to the success page.
    activity = view.getViewActivity();
  }

  @Override
  public void getRecommendJob(String partJobId) {
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", partJobId);
    request(api.getRecommendJob(params), response -> {
      if (mView != null) {
        mView.showRecommendJob(response.getData());
      }
    });
  }

  @Override
  public void getConfirmPopInfo() {
    // One module-list request for module 1130 with id "4". Its data is read as a map from template
    // id to popup.
    GeneralModule module = new GeneralModule();
    Map<String, String> params = new HashMap<>();
    params.put("id", "4");
    module.addModule(1130, params);
    request(api.getModuleList(module.getModuleJsonData()), response -> {
      JsonObject envelope = ProtocolHelper.moduleEnvelope(response.getData(), 1130);
      // A missing envelope, or data that is not a JSON object, ends the call without telling the
      // view.
      if (mView == null || envelope == null || !envelope.has("data") || !envelope.get("data").isJsonObject()) {
        return;
      }
      Map<String, ConfirmPopInfo> map = new com.google.gson.Gson().fromJson(envelope.get("data"),
          new TypeToken<Map<String, ConfirmPopInfo>>() {}.getType());
      // An empty map is dropped as well, so the view only ever receives at least one popup.
      if (map != null && map.size() > 0) {
        mView.confirmPopInfoBack(map);
      }
    });
  }

  @Override
  public void getUserAgreementStatus(long organizationId) {
    request(api.getUserAgreementInfo("2", organizationId), response -> {
      if (mView != null && response.getData() != null) {
        mView.onUserAgreementSuccess(response.getData());
      }
    });
  }

  @Override
  public void getApplyValidateState(boolean fromBottom, boolean isGetValid, WorkDetailEntity detail) {
    SparseArray<String> jobIds = new SparseArray<>();
    // Key 0 holds the page's own job, so the application below sends just that one id.
    jobIds.put(0, String.valueOf(detail.getPartJobId()));
    applyJobs(detail, jobIds, null, fromBottom);
  }

  /** Validates the sign-up for the job, then signs up for every job of jobIds. */
  @Override
  public void applyJobs(WorkDetailEntity detail, SparseArray<String> jobIds, Map<String, Boolean> confirmMap, boolean fromBottom) {
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", String.valueOf(detail.getPartJobId()));
    // The application is only sent after validation succeeds. A refused validation goes to
    // refused, and nothing is applied.
    request(api.applyJobAppValidate(params), response -> jobApply(detail, jobIds), this::refused);
  }

  private void jobApply(WorkDetailEntity detail, SparseArray<String> jobIds) {
    StringBuilder ids = new StringBuilder();
    // Joins the values in SparseArray key order with commas: values "123" and "456" give
    // "123,456", and a single entry gives no comma.
    for (int i = 0; i < jobIds.size(); i++) {
      ids.append(i == 0 ? "" : ",").append(jobIds.valueAt(i));
    }
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", String.valueOf(detail.getPartJobId()));
    params.put("partJobIds", ids.toString());
    params.put("virtualPartJobId", String.valueOf(detail.client_p_virtualJobId));
    request(api.jobApply(params), response -> {
      if (mView == null) {
        return;
      }
      ApplyResponseEntity data = response.getData();
      // Puts the reply's message on data, which then travels with data to the pay dialog or the
      // success page.
      data.setTips(response.getMsg());
      mView.hideProgress();
      mView.setDialogDismiss();
      boolean feeDue = feeDue(detail, data);
      WorkDetailEntity shown = mView.getWorkDetail();
      // The reply can arrive after the page has switched to another job. The view's sign-up state
      // changes only if it still shows the job that was applied for.
      if (shown != null && shown.getPartJobId() == detail.getPartJobId()) {
        mView.onSignSuccess(feeDue);
      }
      postSignedUp(detail);
      TraceUtil.uploadSignSuccessEvent(detail);
      // The pay dialog needs an apply id, taken from the reply's first job. When a fee is due but
      // the list is empty or null, the success page opens instead.
      if (feeDue && data.getPartJobList() != null && !data.getPartJobList().isEmpty()) {
        mView.showPayDialog(detail, String.valueOf(data.getPartJobList().get(0).getPartJobApplyId()), data);
      } else {
        openSuccessPage(activity, data, detail.getPartJobId(), detail);
      }
    }, this::refused);
  }

  /**
   * Handles refusals of both validation and application. Code 4030 opens the complaint view; any
   * other business code toasts the server's message. A non-business error, such as a network
   * failure, shows a fixed toast.
   */
  private void refused(Throwable e) {
    if (mView == null) {
      return;
    }
    mView.hideProgress();
    // Resets the view's dialog after a failure, with an empty text and enabled set to false.
    mView.setDialogEnabled("", false);
    if (e instanceof BusinessException) {
      BusinessException refusal = (BusinessException) e;
      if (refusal.getCode() == CODE_BLOCKED) {
        mView.showOnComplaint(refusal.getMsg());
      } else {
        mView.showToast(refusal.getMsg());
      }
    } else {
      mView.showToast("网络异常，请稍后重试");
    }
  }

  /** The timer of a job with its own sign-up process has no notice on this page. */
  @Override
  public void noticeTimer() {
    mView.hideNoticePop();
  }

  /** No jobs are offered beside this one here: the job-info dialog follows with the page's job only. */
  @Override
  public void getMultiJobItems(String partJobId, boolean fromBottom) {
    mView.setMultiJobItems(new PartJobRecommend());
    mView.checkApplyStatus(fromBottom);
  }

  /** Favourite on when it is off, off when it is on; the server keeps it. */
  @Override
  public void collect(WorkDetailEntity detail, long recordId) {
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", String.valueOf(detail.getPartJobId()));
    if (detail.isHasFavorite()) {
      // A non-zero recordId takes precedence over the favourite id stored on detail. A recordId of
      // 0 falls back to the stored one.
      params.put("partJobFavoriteId", String.valueOf(recordId != 0 ? recordId : detail.getPartJobFavoriteId()));
      api.removeFavorite(params)
          .compose(new DefaultTransformer<>(activity))
          .compose(mView.bindToLifecycle())
          .subscribe(new ToastObserver<BaseResponse<Object>>(activity) {
            @Override
            public void onNext(BaseResponse<Object> response) {
              // Updates detail in place, so the next collect call goes the other way. The
              // favourite id is cleared to 0 because the record no longer exists.
              detail.setHasFavorite(false);
              detail.setPartJobFavoriteId(0);
              if (mView != null) {
                mView.setCollection(false);
              }
            }

            @Override
            public void onComplete() {
            }
          });
    } else {
      api.addFavorite(params)
          .compose(new DefaultTransformer<>(activity))
          .compose(mView.bindToLifecycle())
          .subscribe(new ToastObserver<BaseResponse<Integer>>(activity) {
            @Override
            public void onNext(BaseResponse<Integer> response) {
              detail.setHasFavorite(true);
              // Keeps the id the server returns so a later removal can name it; it is 0 when the
              // reply has none.
              detail.setPartJobFavoriteId(response.getData() == null ? 0 : response.getData());
              if (mView != null) {
                mView.setCollection(true);
              }
            }

            @Override
            public void onComplete() {
            }
          });
    }
  }

  @Override
  public void jumpToSuccess(ApplyResponseEntity data, long partJobId) {
    if (mView != null) {
      openSuccessPage(activity, data, partJobId, mView.getWorkDetail());
    }
  }

  /** Whether the application asks for the rush fee now: a rush job, a reply that says so, fee payment on. */
  public static boolean feeDue(WorkDetailEntity detail, ApplyResponseEntity data) {
    // All four conditions must hold. For example, rushStatus 1, feeApply true and switch "1" give
    // true, while rushStatus 0 or a null rushStatus gives false. Comparing with
    // Integer.valueOf(1).equals means a null status can never throw.
    return detail.jobFeeVO != null && Integer.valueOf(1).equals(detail.jobFeeVO.getRushStatus()) && data.feeApply
        && "1".equals(AppConfig.FEE_PAY_SWITCH);
  }

  /** Tells the open pages that the job is signed up for. */
  public static void postSignedUp(WorkDetailEntity detail) {
    PartJobEvent event = new PartJobEvent();
    event.partJobId = detail.getPartJobId();
    // Posted on the app-wide bus with only the job id set.
    AppEventBus.getInstance().post(event);
  }

  /**
   * Opens the sign-up success page of the application of data that is for partJobId; detail, the
   * job's page data, may be null.
   */
  public static void openSuccessPage(Activity activity, ApplyResponseEntity data, long partJobId, WorkDetailEntity detail) {
    // With no data or no job list, nothing opens.
    if (data == null || data.getPartJobList() == null) {
      return;
    }
    // Opens the page only for the reply entry whose id matches partJobId, and only for the first
    // such entry. If no entry matches, nothing happens.
    for (ApplyResponseEntity.PartJobList partJob : data.getPartJobList()) {
      if (partJob != null && partJob.getPartJobId() == partJobId) {
        ArouterNavigator.newInstance("/jobs/sign_success")
            .withSerializable("applyResponse", data)
            .withLong("mainPartJobId", partJob.getPartJobId())
            .withLong("mainPartJobApplyId", partJob.getPartJobApplyId())
            .withInt("jobLineType", detail == null ? 0 : detail.getJobLineType())
            .withInt("classId", detail == null ? 0 : detail.getClassId())
            .withString("companyLogo", detail == null || detail.getCompany() == null ? "" : detail.getCompany().getLogo())
            .withString("companyName", detail == null || detail.getCompany() == null ? "" : detail.getCompany().getName())
            .navigation(activity, 102);
        return;
      }
    }
  }

  @Override
  public void destroy() {
    onDestroy();
  }
}

/*
 * Presenter of a home job tab: it loads the page's modules in one batched request and hands the
 * tofu, category, banner and job-list results to the view, then pages the job list with the same
 * parameters. Sign-up from a row runs as a chain the view continues: job detail and sign-up
 * switch, agreement info, validation, sign-up, then either the payment dialog or the success page.
 * workDetail and applyResponse hold the job being signed up and the last sign-up reply between
 * those steps. Every request is bound to the view's lifecycle, and the steps of the sign-up chain
 * hide the progress the chain showed when they end.
 */
package app.client.jobs.home.job.lifecycle;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.app.module.job.home.presenter.HomeLaunchPresenter;
import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplyResponseParam;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.DBUtil;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.amodularization.entity.HomePageModleEntry;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.disciplehttp.exception.BlackListException;
import com.obdatix.disciplehttp.exception.BusinessException;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.base.bus.AppEventBus;
import app.base.jobs.job.detail.event.PartJobEvent;
import app.client.jobs.home.job.contract.HomeJobContract;
import app.core.customer.jobs.ApiParamConstants;
import app.work.apply.CollectionUtil;
import app.work.apply.ToastUtil;
import app.work.apply.TraceUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;
import io.reactivex.ObservableTransformer;
import lib.app.common.AppConfig;
import tracker.event.ExposureManager;

/**
 * Presenter of home style 2: the page's modules (tofu 1078, categories 1008, floating banner
 * 1176, the job list 1166 with its list resources 1014), the next pages of the list, and the
 * sign-up from a row (detail, agreement, check, sign-up, then payment or the success page).
 */
public class LifecycleHelper extends HomeLaunchPresenter<HomeJobContract.JobView> implements HomeJobContract.JobPresenter {
  /**
   * Sent as pageSize with every job-list page; loadMoreJobList compares a page's length with the
   * page size the server returns, not with this field.
   */
  public int pageSize = 20;
  /**
   * Set by getApplyValidateState; jumpToSuccess does nothing while it is null.
   */
  public WorkDetailEntity workDetail;
  /**
   * Reply of the last successful sign-up; it is never null after one, and its tips hold the reply
   * message.
   */
  public ApplyResponseEntity applyResponse;

  public LifecycleHelper(HomeJobContract.JobView view) {
    super(view);
  }

  /**
   * Starts from the base presenter's city parameters and adds the page number and size plus fixed
   * list settings, so the first load and later pages ask for the same list.
   */
  private Map<String, String> jobParams(int pageNum) {
    Map<String, String> params = cityParams();
    params.put("pageNum", pageNum + "");
    params.put("pageSize", pageSize + "");
    params.put("pageCode", "36");
    params.put("strategyApi", "STRATEGY");
    params.put("labelIds", "10529");
    params.put("positionIdFir", "1030");
    params.put("positionIdSec", "1001");
    return params;
  }

  @Override
  public void performHomeInfo() {
    // No request is made once the view has no activity.
    if (mView.getViewActivity() == null) {
      return;
    }
    GeneralModule module = new GeneralModule();
    module.addModule(1078);
    module.addModule(1008);
    module.addModule(1176);
    module.addModule(1166, jobParams(1));
    module.addModule(1014);
    // Results come back keyed by module id, and each module's data is cast to the type the view
    // expects.
    loadPage(module, resultArray -> {
      mView.showRes(getRespCast(resultArray.get(1078)), getRespCast(resultArray.get(1008)), getRespCast(resultArray.get(1176)));
      WorkListEntity jobs = getRespCast(resultArray.get(1166));
      // A missing list, or one with no jobs, shows the empty state instead.
      if (jobs != null && CollectionUtil.isNotEmpty(jobs.getResults())) {
        mView.showJobList(jobs.getResults(), getRespCast(resultArray.get(1014)), jobs.isEnd());
      } else {
        mView.showEmptyJobList();
      }
    });
    // Search hints load separately and do not depend on the module result.
    loadHotHints();
  }

  @Override
  public void loadMoreJobList(int pageNum) {
    GeneralModule module = new GeneralModule();
    module.addModule(1166, jobParams(pageNum));
    loadModules(module, new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
      @Override
      public void onResult(SparseArray<BaseResponse<?>> resultArray) {
        WorkListEntity jobs = getRespCast(resultArray.get(1166));
        if (jobs != null && jobs.getResults() != null) {
          // noMore is true when the server says the list ended or a short page came. With a page
          // size of 20, 12 jobs mean no more pages, while 20 jobs mean paging goes on.
          mView.showMoreJobList(jobs.getResults(), jobs.isEnd() || jobs.getResults().size() != jobs.getPageSize());
        } else {
          // A reply without a list is treated as the end of the list.
          mView.showMoreJobList(new ArrayList<WorkEntity>(), true);
        }
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        // No further pages are asked for after a failure.
        mView.showMoreJobList(new ArrayList<WorkEntity>(), true);
      }
    });
  }

  @Override
  public void getConfirmPopInfo() {
    GeneralModule module = new GeneralModule();
    Map<String, String> params = new HashMap<>();
    params.put("id", "4");
    module.addModule(1130, params);
    loadModules(module, new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
      @Override
      public void onResult(SparseArray<BaseResponse<?>> resultArray) {
        // Only a non-empty map reaches the view; an empty or missing result leaves the view
        // untouched.
        Map data = getRespCast(resultArray.get(1130));
        if (data != null && !data.isEmpty()) {
          mView.confirmPopInfoBack(data);
        }
      }
    });
  }

  @Override
  public void getTuiaGameCenterUrl() {
    transform(homeApi.getMetTuiaGameCenter(ApiParamConstants.TUIA_APP_KEY, ApiParamConstants.TUIA_SLOT_ID))
        .compose(mView.<BaseResponse<app.client.customer.jobs.job.service.HomeApi.GameCenterResp>>bindToLifecycle())
        .subscribe(response -> {
          // The user id is appended after an ampersand, so a url ending in ?a=1 gets &userId=
          // followed by the id. Errors are only printed.
          if (response.getData() != null && !TextUtils.isEmpty(response.getData().getActivityUrl())) {
            ArouterNavigator.newInstance("/common/baseweb")
                .withString("prdUrl", response.getData().getActivityUrl() + "&userId=" + DBUtil.getUserId(mView.getViewActivity()))
                .navigation();
          }
        }, Throwable::printStackTrace);
  }

  @Override
  public void getBossAccountIdId(String partJobId, int requestCode) {
    // Detail and sign-up switch come in one batched request.
    GeneralModule module = new GeneralModule();
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", partJobId);
    params.put("clickList", "common");
    String eventId = startEventId();
    // The exposure start position's event id is sent as positionId only when one exists.
    if (!TextUtils.isEmpty(eventId)) {
      params.put("positionId", eventId);
    }
    module.addModule(1063, params);
    Map<String, String> switchParams = new HashMap<>();
    switchParams.put("partJobId", partJobId);
    module.addModule(1178, switchParams);
    // On success the progress stays up for the next step of the sign-up chain. This method hides
    // it only when the detail is missing or the request fails.
    mView.showProgress();
    loadModules(module, new ResponseDataObserver<HomePageModleEntry>(mView.getViewActivity()) {
      @Override
      public void onResult(SparseArray<BaseResponse<?>> resultArray) {
        WorkDetailEntity detail = getRespCast(resultArray.get(1063));
        if (detail == null) {
          mView.hideProgress();
          return;
        }
        ApplySwitchEntity applySwitch = getRespCast(resultArray.get(1178));
        // A missing switch becomes a default entity, so the view never gets null.
        mView.workDetailDataBack(detail, applySwitch == null ? new ApplySwitchEntity() : applySwitch, requestCode);
      }

      @Override
      public void onError(Throwable e) {
        super.onError(e);
        mView.hideProgress();
      }
    });
  }

  private static String startEventId() {
    ExposureManager manager = ExposureManager.getInstance();
    // Any missing link gives null, and callers then leave the parameter out.
    if (manager != null && manager.getBuilder() != null && manager.getBuilder().getStartPosition() != null) {
      return manager.getBuilder().getStartPosition().getEventId();
    }
    return null;
  }

  @Override
  public void getSignInProtocol(WorkDetailEntity workDetailEntity, int requestCode) {
    // Reads the organization id of the job's company, so the detail must carry a company.
    transform(homeApi.getUserAgreementInfo("2", workDetailEntity.getCompany().getOrganizationId()))
        .compose(mView.<BaseResponse<SignInProtocolEntity>>bindToLifecycle())
        .subscribe(new ToastObserver<BaseResponse<SignInProtocolEntity>>(mView.getViewActivity()) {
          @Override
          public void onNext(BaseResponse<SignInProtocolEntity> response) {
            // Without data the view is not called, but the progress is still hidden on completion.
            if (response.getData() != null) {
              mView.onSignInProtocol(response.getData(), workDetailEntity, requestCode);
            }
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            mView.hideProgress();
          }

          @Override
          public void onComplete() {
            mView.hideProgress();
          }
        });
  }

  @Override
  public void saveUserProtocol(String userAgreementIds) {
    // Fire and forget: the reply is ignored and errors are only printed.
    transform(homeApi.saveUserProtocol(userAgreementIds))
        .compose(mView.<BaseResponse<Boolean>>bindToLifecycle())
        .subscribe(ok -> {}, Throwable::printStackTrace);
  }

  @Override
  public void getApplyValidateState(int requestCode, WorkDetailEntity workDetailEntity) {
    // Kept for jumpToSuccess, which reads the job line type, class and company from it.
    workDetail = workDetailEntity;
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", workDetailEntity.getPartJobId() + "");
    params.put("partJobIds", workDetailEntity.getPartJobId() + "");
    // Uses DefaultTransformer directly so isErrorResponse can be replaced. Only a reply with no
    // code counts as an error, which lets refusals reach onNext with their code and data.
    homeApi.applyJobAppValidate(params)
        .compose(new DefaultTransformer<retrofit2.Response<BaseResponse<ApplyResponseParam>>, BaseResponse<ApplyResponseParam>>(mView.getViewActivity()) {
          // A refusal with a code comes to onNext, where 4064 and the others are told apart.
          @Override
          public boolean isErrorResponse(Integer code, String msg, Boolean success) {
            return code == null;
          }
        })
        .compose(mView.<BaseResponse<ApplyResponseParam>>bindToLifecycle())
        .doOnSubscribe(disposable -> mView.showProgress())
        .subscribe(new ToastObserver<BaseResponse<ApplyResponseParam>>(mView.getViewActivity()) {
          @Override
          public void onNext(BaseResponse<ApplyResponseParam> response) {
            if (Boolean.TRUE.equals(response.getSuccess())) {
              ApplyResponseParam data = response.getData();
              // The remaining count is toasted unless it is -1. Either way the sign-up follows,
              // and the progress stays up until the sign-up ends.
              if (data != null && data.getRemainingApplyCount() != -1) {
                ToastUtil.showShortStr(mView.getViewActivity().getString(R.string.remaining_apply_count, String.valueOf(data.getRemainingApplyCount())));
              }
              confirmDelivery(requestCode, workDetailEntity);
              return;
            }
            // Code 4064 opens the register edit page for a result under the same request code. It
            // carries the detail, the reply data and a flag to go on to the success page. Other
            // refusals toast the server message.
            if (response.getCode() != null && response.getCode() == 4064) {
              ToastUtil.showShortStr("请先完善基本信息");
              Bundle bundle = new Bundle();
              bundle.putSerializable("detail", workDetailEntity);
              bundle.putSerializable("info", response.getData());
              bundle.putBoolean("isJumpToSuccessPage", true);
              ArouterNavigator.newInstance("/jobs/register_edit").withBundle(bundle)
                  .navigation(mView.getViewActivity(), requestCode);
            } else {
              ToastUtil.showShortStr(response.getMsg());
            }
            mView.hideProgress();
          }

          @Override
          public void onComplete() {}

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            mView.hideProgress();
          }
        });
  }

  /** Signs up; a job with a fee to pay opens the payment, any other the success page. */
  private void confirmDelivery(int requestCode, WorkDetailEntity workDetailEntity) {
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", workDetailEntity.getPartJobId() + "");
    // The event id is sent only when exposure tracking has a start position.
    String eventId = startEventId();
    if (!TextUtils.isEmpty(eventId)) {
      params.put("eventId", eventId);
    }
    params.put("partJobIds", workDetailEntity.getPartJobId() + "");
    params.put("virtualPartJobId", workDetailEntity.client_p_virtualJobId + "");
    transform(homeApi.jobApply(params))
        .compose(mView.<BaseResponse<ApplyResponseEntity>>bindToLifecycle())
        .subscribe(new ToastObserver<BaseResponse<ApplyResponseEntity>>(mView.getViewActivity()) {
          @Override
          public void onNext(BaseResponse<ApplyResponseEntity> response) {
            // The view, other pages listening for PartJobEvent, and the sign-up trace are all told
            // before the payment or success step is chosen.
            mView.onSignSuccess(requestCode);
            PartJobEvent event = new PartJobEvent();
            event.partJobId = workDetailEntity.getPartJobId();
            AppEventBus.getInstance().post(event);
            TraceUtil.uploadSignSuccessEvent(workDetailEntity);
            // A reply without data gets an empty entity, so the tips can still be set and the next
            // steps receive an object.
            applyResponse = response.getData() == null ? new ApplyResponseEntity() : response.getData();
            applyResponse.setTips(response.getMsg());
            boolean feeJob = workDetailEntity.jobFeeVO != null && workDetailEntity.jobFeeVO.getRushStatus() != null
                && workDetailEntity.jobFeeVO.getRushStatus() == 1;
            // Payment opens only when all three hold: the job's rush status is 1, the reply marks
            // a fee sign-up, and the fee pay switch is "1". For example, rush status 1 with the
            // switch off goes to the success page.
            if (feeJob && applyResponse.feeApply && "1".equals(AppConfig.FEE_PAY_SWITCH)) {
              String partJobApplyId = "";
              // The payment uses the apply id of the first part job, or an empty string when there
              // is none.
              if (CollectionUtil.isNotEmpty(applyResponse.getPartJobList()) && applyResponse.getPartJobList().get(0) != null) {
                partJobApplyId = applyResponse.getPartJobList().get(0).getPartJobApplyId() + "";
              }
              mView.showPayDialog(workDetailEntity, partJobApplyId, applyResponse);
            } else {
              jumpToSuccess(applyResponse, workDetailEntity.getPartJobId());
            }
          }

          @Override
          public void onComplete() {
            mView.hideProgress();
          }

          @Override
          public void onError(Throwable e) {
            // super.onError is not called, so only business and blacklist errors are toasted; any
            // other error is only traced with its own message.
            String message = e.getMessage();
            if (e instanceof BusinessException) {
              message = ((BusinessException) e).getMsg();
              ToastUtil.showShortStr(message);
            } else if (e instanceof BlackListException) {
              message = ((BlackListException) e).getMsg();
              ToastUtil.showShortStr(message);
            }
            TraceUtil.signInFailedTrace(workDetailEntity.getPartJobId(), message);
            mView.hideProgress();
          }
        });
  }

  @Override
  public void jumpToSuccess(ApplyResponseEntity response, long partJobId) {
    // Returns without navigating when there is no reply, no part job list, or no workDetail stored
    // by getApplyValidateState.
    if (response == null || response.getPartJobList() == null || workDetail == null) {
      return;
    }
    for (ApplyResponseEntity.PartJobList partJob : response.getPartJobList()) {
      // Only the first part job whose id matches opens the page; with no match nothing happens.
      if (partJob != null && partJob.getPartJobId() == partJobId) {
        // Opened for a result under request code 102; a missing company gives an empty logo and
        // name.
        ArouterNavigator.newInstance("/jobs/sign_success")
            .withSerializable("applyResponse", response)
            .withLong("mainPartJobId", partJob.getPartJobId())
            .withLong("mainPartJobApplyId", partJob.getPartJobApplyId())
            .withInt("jobLineType", workDetail.getJobLineType())
            .withInt("classId", workDetail.getClassId())
            .withString("companyLogo", workDetail.getCompany() == null ? "" : workDetail.getCompany().getLogo())
            .withString("companyName", workDetail.getCompany() == null ? "" : workDetail.getCompany().getName())
            .navigation(mView.getViewActivity(), 102);
        return;
      }
    }
  }

  /** Ends the presenter's work with the page. */
  public void destroy() {
    // Delegates to the base presenter's onDestroy.
    onDestroy();
  }
}

/*
 * Backs the sign-up success page. Three SignSuccessApi calls feed the page's recommendations, its
 * choose dialog and its exit offer. A sign-up for a recommended job runs a validate request and
 * then an apply request through WorkDetailApi. Every handler that touches the view first checks
 * mView, which onDestroy sets to null. A finished sign-up stores its job in signedDetail, so
 * jumpToSuccess can pass the full detail when the ids match.
 */
package lib.app.jobs.module.job.presenter;

import android.app.Activity;
import android.text.TextUtils;

import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.customer.jobs.job.entity.SignSuccessPageEntity;
import com.obdatix.customer.jobs.job.service.WorkDetailApi;
import com.obdatix.disciplehttp.exception.BusinessException;

import java.util.HashMap;
import java.util.Map;

import app.client.jobs.module.job.presenter.WorkDetailPresenter;
import app.work.apply.ToastUtil;
import core.http.ApiFactory;
import core.lib.base.mvp.BasePresenter;
import lib.app.jobs.module.job.contract.SignSuccessContract;
import lib.app.jobs.module.job.data.FollowServiceDataManager;
import lib.app.jobs.module.job.service.SignSuccessApi;

/** Loads the sign-up success page's config, its exit offer, and signs up for recommended jobs. */
public class SignSuccessPresenter extends BasePresenter<SignSuccessContract.View> implements SignSuccessContract.Presenter {
  private final Activity activity;
  /**
   * Both services are built once per presenter, with the base URL and login interceptor that
   * ApiFactory holds at that moment.
   */
  private final SignSuccessApi api = ApiFactory.create(SignSuccessApi.class);
  private final WorkDetailApi applyApi = ApiFactory.create(WorkDetailApi.class);
  /** The recommended job of the last sign-up from the page. */
  private WorkDetailEntity signedDetail;

  public SignSuccessPresenter(SignSuccessContract.View view) {
    super(view);
    // Kept so jumpToSuccess can open the next page without going through mView.
    activity = view.getViewActivity();
  }

  @Override
  public void getChooseDailogInfo(long partJobId) {
    request(api.getChooseInfo(partJobId), response -> {
      if (mView != null) {
        mView.showChooseDialog(response.getData());
      }
    });
  }

  @Override
  public void getSuccessPageInfo(long partJobId) {
    request(api.getSuccessPage(partJobId), response -> {
      SignSuccessPageEntity page = response.getData();
      if (mView == null || page == null) {
        return;
      }
      // Only a non-null entry replaces the stored one, so a page without an entry leaves the
      // earlier entry for the rest of the app's run.
      if (page.followService != null) {
        FollowServiceDataManager.Companion.setFollowServiceConfigData(page.followService);
      }
      mView.showRecommend(page.recommendList);
    });
  }

  @Override
  public void applySuccess(long partJobId, boolean showDialog) {
    request(api.getExitRecommend(partJobId), response -> {
      if (mView != null) {
        mView.applySuccess(response.getData(), showDialog);
      }
    }, e -> {
      if (mView != null) {
        mView.applyFailed();
      }
    });
  }

  @Override
  public void getApplyValidateState(boolean isGetValid, WorkDetailEntity detail) {
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", String.valueOf(detail.getPartJobId()));
    // A passed validation leads on to the apply request. A failure at either step goes to refused,
    // which hides the progress and shows a toast.
    request(applyApi.applyJobAppValidate(params), response -> jobApply(detail), this::refused);
  }

  private void jobApply(WorkDetailEntity detail) {
    Map<String, String> params = new HashMap<>();
    params.put("partJobId", String.valueOf(detail.getPartJobId()));
    params.put("partJobIds", String.valueOf(detail.getPartJobId()));
    request(applyApi.jobApply(params), response -> {
      if (mView == null) {
        return;
      }
      ApplyResponseEntity data = response.getData();
      // An empty tips text falls back to the reply's message.
      if (TextUtils.isEmpty(data.getTips())) {
        data.setTips(response.getMsg());
      }
      mView.hideProgress();
      // Set before the branch, so jumpToSuccess can find this job whichever path is taken.
      signedDetail = detail;
      WorkDetailPresenter.postSignedUp(detail);
      // The pay dialog opens only when a fee is due and the reply lists applied jobs. The apply id
      // comes from the first entry, so a list with ids 88 and 91 passes "88".
      if (WorkDetailPresenter.feeDue(detail, data) && data.getPartJobList() != null && !data.getPartJobList().isEmpty()) {
        mView.showPayDialog(detail, String.valueOf(data.getPartJobList().get(0).getPartJobApplyId()), data);
      } else {
        jumpToSuccess(data, detail.getPartJobId());
      }
    }, this::refused);
  }

  private void refused(Throwable e) {
    if (mView == null) {
      return;
    }
    mView.hideProgress();
    // A BusinessException shows the server's message; any other failure shows a fixed
    // network-error text.
    ToastUtil.showShortStr(e instanceof BusinessException ? ((BusinessException) e).getMsg() : "网络异常，请稍后重试");
  }

  @Override
  public void jumpToSuccess(ApplyResponseEntity data, long partJobId) {
    // Example: after a sign-up for job 42, jumpToSuccess(data, 42) passes the stored detail, while
    // a call for job 17 passes null.
    WorkDetailEntity detail = signedDetail != null && signedDetail.getPartJobId() == partJobId ? signedDetail : null;
    WorkDetailPresenter.openSuccessPage(activity, data, partJobId, detail);
  }
}

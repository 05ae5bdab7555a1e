package lib.app.jobs.module.job.contract;

import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.SignChooseInfoEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.job.entity.ApplySuccessResponse;

import java.util.List;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;

/** The sign-up success page: its config and recommendations, the exit offer, sign-ups from it. */
public interface SignSuccessContract {
  interface Presenter extends BaseJobPresenter {
    void getChooseDailogInfo(long partJobId);

    /** The page's config after signing up for partJobId: the recommended jobs and the follow-service entry. */
    void getSuccessPageInfo(long partJobId);

    /** The job offered when leaving the page; showDialog tells whether the view should show it now. */
    void applySuccess(long partJobId, boolean showDialog);

    /** Validates and signs up for detail (a recommended job); isGetValid tells whether a confirm popup was agreed to. */
    void getApplyValidateState(boolean isGetValid, WorkDetailEntity detail);

    /** Opens the success page of the sign-up of data that is for partJobId. */
    void jumpToSuccess(ApplyResponseEntity data, long partJobId);
  }

  interface View extends BaseView<Presenter> {
    void showPayDialog(WorkDetailEntity detail, String partJobApplyId, ApplyResponseEntity applyResponse);

    void showRecommend(List<WorkEntity> list);

    void showChooseDialog(List<SignChooseInfoEntity> signChooseInfo);

    void onSignSuccess(int type);

    void showState();

    void showButton();

    void applySuccess(ApplySuccessResponse response, boolean isShowDialog);

    void applyFailed();
  }
}

package app.client.jobs.module.job.contract;

import android.os.Bundle;

import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.PartJobRecommend;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;

import java.util.List;
import java.util.Map;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;

/** A job detail fragment: favourite, sign-up, recommended jobs, agreement. */
public interface WorkDetailContract {
  interface Presenter extends BaseJobPresenter {
    void getRecommendJob(String partJobId);

    /** The confirm popups by template id. */
    void getConfirmPopInfo();

    void getUserAgreementStatus(long organizationId);

    /** Validates and signs up for detail (the page's job or a recommended one). */
    void getApplyValidateState(boolean fromBottom, boolean isGetValid, WorkDetailEntity detail);

    /** Timer of a job with its own sign-up process; its notice is not shown on this page. */
    void noticeTimer();

    void getMultiJobItems(String partJobId, boolean fromBottom);

    /** Favourite on or off. */
    void collect(WorkDetailEntity detail, long recordId);

    /** Opens the sign-up success page of partJobId. */
    void jumpToSuccess(ApplyResponseEntity data, long partJobId);

    void destroy();
  }

  interface View extends BaseView<Presenter> {
    void confirmPopInfoBack(Map<String, ConfirmPopInfo> confirmPopInfoMap);

    void showOnComplaint(String message);

    void onUserAgreementSuccess(SignInProtocolEntity entity);

    void sign(boolean signFlag);

    void setCollection(boolean fav);

    void checkApplyStatus(boolean fromBottomBt);

    WorkDetailEntity getWorkDetail();

    void showRecommendJob(List<WorkEntity> list);

    void showPayDialog(WorkDetailEntity workDetailEntity, String partJobApplyId, ApplyResponseEntity applyResponse);

    void setMultiJobItems(PartJobRecommend partJobRecommend);

    void setDialogEnabled(String partJobApplyId, boolean result);

    void onSignSuccess(boolean isAliPay);

    void onSignSuccess(int code);

    void showToast(String msg);

    void setDialogDismiss();

    void hideNoticePop();

    void showNotice();

    void reloadFromBundle(Bundle arguments);
  }
}

package app.client.jobs.home.job.contract;

import com.app.module.job.home.contract.HomeLaunchView;
import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.LocationResources;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;

import java.util.List;
import java.util.Map;

import core.lib.base.mvp.BaseView;

/** Home tab style 2: tofu and category rows over one job list, with sign-up from a row. */
public interface HomeJobContract {
  interface JobPresenter {
    /** First page: tofu images, categories, floating banner, the job list and search hints. */
    void performHomeInfo();

    void loadMoreJobList(int pageNum);

    void getIsNewer();

    void getCashSubsidyInfo();

    void getActivityPopStatus();

    void performRecommendJob();

    void performTaoCMD();

    void getConfirmPopInfo();

    void getTuiaGameCenterUrl();

    /** The job's detail and sign-up switch, for a sign-up from a row. */
    void getBossAccountIdId(String partJobId, int requestCode);

    void getSignInProtocol(WorkDetailEntity workDetail, int requestCode);

    void saveUserProtocol(String userAgreementIds);

    /** Checks the sign-up is allowed, then signs up. */
    void getApplyValidateState(int requestCode, WorkDetailEntity workDetail);

    void jumpToSuccess(ApplyResponseEntity applyResponse, long partJobId);
  }

  interface JobView extends BaseView<JobPresenter>, HomeLaunchView {
    void showRes(List<JumpEntity> tofuItems, List<JumpEntity> categoryItems, JumpEntity bannerEntity);

    void showJobList(List<WorkEntity> list, LocationResources locationResources, boolean noMore);

    void showMoreJobList(List<WorkEntity> list, boolean noMore);

    void showEmptyJobList();

    void confirmPopInfoBack(Map<String, ConfirmPopInfo> map);

    void workDetailDataBack(WorkDetailEntity workDetail, ApplySwitchEntity applySwitch, int requestCode);

    void onSignInProtocol(SignInProtocolEntity protocol, WorkDetailEntity workDetail, int requestCode);

    void showConfirmPop(WorkDetailEntity workDetail, int requestCode);

    void onSignSuccess(int requestCode);

    void showPayDialog(WorkDetailEntity workDetail, String jobApplyId, ApplyResponseEntity applyResponse);
  }
}

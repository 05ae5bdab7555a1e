/*
 * Declares the calls between the style-1 home tab and its presenter. The page asks the presenter
 * to load blocks, job pages and popups and to carry out a sign-up. The presenter answers through
 * HomePageView's show and callback methods. Several calls on both sides carry an int requestCode.
 * This Presenter does not extend BaseJobPresenter, so it has neither task nor onDestroy.
 * HomePageView is a BaseView of this Presenter, so its setPresenter takes this interface.
 */
package lib.core.jobs.home.job.contract;

import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.LocationResources;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.NewComer;
import com.obdatix.customer.jobs.job.entity.NewTodayData;
import com.obdatix.customer.jobs.job.entity.NewerInfoResp;
import com.obdatix.customer.jobs.job.entity.PerfectJobDetailResp;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;
import com.obdatix.customer.jobs.job.entity.TodayMarqueeData;

import java.util.List;
import java.util.Map;

import core.lib.base.mvp.BaseView;

/** Home tab, style 1: what the page asks of its presenter and what the presenter shows on it. */
public interface HomePageContract {
  interface Presenter {
    void performHomeInfo();

    /**
     * pageNum is the page to fetch after the first, such as the 2, 3, ... that LoadMoreHelper
     * hands its listener.
     */
    void loadMoreJobList(int pageNum);

    void getIsNewer();

    void getCashSubsidyInfo();

    void getActivityPopStatus();

    void performRecommendJob();

    void performTaoCMD();

    void getConfirmPopInfo();

    void getTuiaGameCenterUrl();

    void fetchPerfectDetail(long id);

    void getWorkDetail(long partJobId, int requestCode);

    /**
     * Takes the job id as a String, while getWorkDetail takes it as a long.
     */
    void getBossAccountIdId(String partJobId, int requestCode);

    void getSignInProtocol(WorkDetailEntity workDetailEntity, int requestCode);

    void getApplyValidateState(int requestCode, WorkDetailEntity workDetailEntity);

    /**
     * All agreement ids arrive in a single String.
     */
    void saveUserProtocol(String userAgreementIds);

    void confirmDelivery(int requestCode, WorkDetailEntity workDetailEntity);

    void jumpToSuccess(ApplyResponseEntity applyResponse, long partJobId);
  }

  interface HomePageView extends BaseView<Presenter> {
    void refreshComplete();

    void showEmpty();

    void updateVLayout();

    void showHead(List<JumpEntity> topIcons, JumpEntity homeIcon, NewTodayData todayData);

    void showRes(List<JumpEntity> resData);

    void showNewRes(List<JumpEntity> newResData);

    void showPerfectRes(List<JumpEntity> perfectData);

    void showTodayJob(List<WorkEntity> bigData, List<TodayMarqueeData> marqueeData);

    /**
     * The first page comes with location resources and newcomer data. Later pages arrive through
     * showMoreJobList with only the list and isLastPage.
     */
    void showJobList(List<WorkEntity> jobList, LocationResources locationResources, boolean isLastPage, NewerInfoResp newerInfoResp);

    void showEmptyJobList();

    void showMoreJobList(List<WorkEntity> jobList, boolean isLastPage);

    void onIsNewer(NewComer newComer);

    /**
     * This success callback is paired with onGetCashSubsidyInfoFailed, which receives nothing.
     */
    void onGetCashSubsidyInfoSuccess(CashSubsidyInfoEntity cashInfo);

    void onGetCashSubsidyInfoFailed();

    void showActivityPop(List<JumpEntity> popData);

    void showRecommendJob(List<WorkEntity> recommendData);

    /**
     * Receives the confirm popup infos in a map keyed by String.
     */
    void confirmPopInfoBack(Map<String, ConfirmPopInfo> infoMap);

    void showPerfectDetailPop(PerfectJobDetailResp perfectJobDetailResp);

    void workDetailDataBack(WorkDetailEntity workDetailEntity, ApplySwitchEntity applySwitchEntity, int requestCode);

    void showConfirmPop(WorkDetailEntity workDetailEntity, int requestCode);

    void onSignInProtocol(SignInProtocolEntity signInProtocolEntity, WorkDetailEntity workDetailEntity, int requestCode);

    void onSignSuccess(int requestCode);

    /**
     * Takes the same arguments as SignSuccessContract.View.showPayDialog, with the apply id passed
     * as a String.
     */
    void showPayDialog(WorkDetailEntity workDetail, String applyId, ApplyResponseEntity response);
  }
}

package app.client.customer.jobs.job.contract;

import com.obdatix.common.entity.ApplyResponseEntity;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.HintDefaultEntity;
import com.obdatix.common.entity.ModuleEntry;
import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.NewComer;
import com.obdatix.customer.jobs.job.entity.SignInProtocolEntity;

import java.util.List;
import java.util.Map;

import core.lib.base.mvp.BaseView;

/** The home tab of styles 5 and 8: label tabs over one job list, signing up in place. */
public interface JobContract {
  interface JobContractView extends BaseView<JobContractPresenter> {
    /** The blocks above the list and the floating ad (either may be null). */
    void showRes(List<JumpEntity> res, JumpEntity ad);

    void showTab(List<TabItemConfig> tabs);

    /** A page of the list of the tab at this index. */
    void showJob(ModuleEntry entry, int tabIndex);

    void refreshComplete();

    void showEmpty();

    void setSearches(List<HintDefaultEntity> searches);

    void showRecommendJob(List<WorkEntity> jobs);

    void showActivityPop(List<JumpEntity> activities);

    void onIsNewer(NewComer newComer);

    void onGetCashSubsidyInfoSuccess(CashSubsidyInfoEntity info);

    void onGetCashSubsidyInfoFailed();

    /** A job's detail and sign-up switch, loaded to sign up for it under this request code. */
    void workDetailDataBack(WorkDetailEntity detail, ApplySwitchEntity applySwitch, int requestCode);

    void onSignInProtocol(SignInProtocolEntity protocol, WorkDetailEntity detail, int requestCode);

    void showConfirmPop(WorkDetailEntity detail, int requestCode);

    /** The confirm popups by template id. */
    void confirmPopInfoBack(Map<String, ConfirmPopInfo> confirmPops);

    void onSignSuccess(int requestCode);

    void showPayDialog(WorkDetailEntity detail, String jobApplyId, ApplyResponseEntity response);
  }

  interface JobContractPresenter {
    void performHomeInfo();

    void performRecommendJob();

    void getJob(int tabIndex, int pageNum, int moduleId, String labelIds, String callbackToken);

    void getActivityPopStatus();

    void getIsNewer();

    void getCashSubsidyInfo();

    void performTaoCMD();

    void getConfirmPopInfo();

    void getBossAccountIdId(String partJobId, int requestCode);

    void getSignInProtocol(WorkDetailEntity detail, int requestCode);

    void saveUserProtocol(String protocolId);

    void getApplyValidateState(int requestCode, WorkDetailEntity detail);

    void confirmDelivery(int requestCode, WorkDetailEntity detail);

    void jumpToSuccess(ApplyResponseEntity response, long partJobId);
  }
}

package app.base.jobs.home.job.contract;

import com.app.module.job.home.contract.HomeLaunchView;
import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

import core.lib.base.mvp.BaseView;

/** Home tab style 7: tofu blocks and category icons over job tabs. */
public interface HomeJobContract {
  interface Presenter {
    /** The page: tofu blocks, category icons, tabs and search hints. */
    void performHomeInfo();

    void getIsNewer();

    void getCashSubsidyInfo();

    void getActivityPopStatus();

    void performRecommendJob();

    void performTaoCMD();
  }

  interface View2 extends BaseView<Presenter>, HomeLaunchView {
    void showRes(List<JumpEntity> blocks, List<JumpEntity> icons);

    void showTab(List<TabItemConfig> configs);
  }
}

package app.base.jobs.home.job.contract;

import com.app.module.job.home.contract.HomeLaunchActions;
import com.app.module.job.home.contract.HomeLaunchView;
import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

import core.lib.base.mvp.BaseView;

/** Home tab style 7: tofu blocks and category icons over job tabs. */
public interface HomeJobContract {
  /** Its page: tofu blocks, category icons, tabs and search hints. */
  interface Presenter extends HomeLaunchActions {
  }

  interface View2 extends BaseView<Presenter>, HomeLaunchView {
    void showRes(List<JumpEntity> blocks, List<JumpEntity> icons);

    void showTab(List<TabItemConfig> configs);
  }
}

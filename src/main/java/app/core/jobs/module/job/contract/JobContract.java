package app.core.jobs.module.job.contract;

import com.app.module.job.home.contract.HomeLaunchActions;
import com.app.module.job.home.contract.HomeLaunchView;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

import core.lib.base.mvp.BaseView;

/** Home tab style 6: category row and floating ad over fixed job tabs (the tabs come from the config). */
public interface JobContract {
  /** Its page: categories, floating ad and search hints. */
  interface Presenter extends HomeLaunchActions {
  }

  interface View extends BaseView<Presenter>, HomeLaunchView {
    void showRes(List<JumpEntity> resEntries, JumpEntity floatingAd);
  }
}

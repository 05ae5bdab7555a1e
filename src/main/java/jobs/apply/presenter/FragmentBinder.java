package jobs.apply.presenter;

import com.app.module.job.home.presenter.HomeLaunchPresenter;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.entity.TabConfigResp;

import app.base.jobs.home.job.contract.HomeJobContract;
import app.work.apply.CollectionUtil;

/**
 * Presenter of home style 7: one module request for the tofu blocks (1078), the category icons
 * (1008) and the job tabs (1169); each tab loads its own jobs.
 */
public class FragmentBinder extends HomeLaunchPresenter<HomeJobContract.View2> implements HomeJobContract.Presenter {
  public FragmentBinder(HomeJobContract.View2 view) {
    super(view);
  }

  @Override
  public void performHomeInfo() {
    if (mView.getViewActivity() == null) {
      return;
    }
    GeneralModule module = new GeneralModule();
    module.addModule(1078);
    module.addModule(1008);
    module.addModule(1169, cityParams());
    loadPage(module, resultArray -> {
      mView.showRes(getRespCast(resultArray.get(1078)), getRespCast(resultArray.get(1008)));
      TabConfigResp tabs = getRespCast(resultArray.get(1169));
      // The tabs stay as they were when the config has none.
      if (tabs != null && CollectionUtil.isNotEmpty(tabs.tabConfig)) {
        mView.showTab(tabs.tabConfig);
      }
    });
    loadHotHints();
  }
}

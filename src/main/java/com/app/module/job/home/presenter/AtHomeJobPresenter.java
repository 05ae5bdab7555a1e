package com.app.module.job.home.presenter;

import com.app.module.job.home.contract.AtHomeJobContract;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.entity.TabConfigResp;

import app.work.apply.CollectionUtil;

/**
 * Presenter of home style 4: one module request for the banner (1077), tofu row (1078),
 * categories (1008), floating ad (1176) and the job tabs (1169); each tab loads its own jobs.
 */
public class AtHomeJobPresenter extends HomeLaunchPresenter<AtHomeJobContract.View> implements AtHomeJobContract.Presenter {
  public AtHomeJobPresenter(AtHomeJobContract.View view) {
    super(view);
  }

  @Override
  public void performHomeInfo() {
    if (mView.getViewActivity() == null) {
      return;
    }
    GeneralModule module = new GeneralModule();
    module.addModule(1077);
    module.addModule(1078);
    module.addModule(1008);
    module.addModule(1176);
    module.addModule(1169, cityParams());
    loadPage(module, resultArray -> {
      mView.showRes(getRespCast(resultArray.get(1077)), getRespCast(resultArray.get(1078)),
          getRespCast(resultArray.get(1008)), getRespCast(resultArray.get(1176)));
      TabConfigResp tabs = getRespCast(resultArray.get(1169));
      // The tabs stay as they were when the config has none.
      if (tabs != null && CollectionUtil.isNotEmpty(tabs.tabConfig)) {
        mView.showTab(tabs.tabConfig);
      }
    });
    loadHotHints();
  }
}

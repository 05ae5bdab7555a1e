package app.core.jobs.module.job.presenter;

import com.app.module.job.home.presenter.HomeLaunchPresenter;
import com.obdatix.common.amodularization.entity.GeneralModule;

import app.core.jobs.module.job.contract.JobContract;

/**
 * Presenter of home style 6: one module request for the category row (1078) and the floating ad
 * (1176); the page's tabs come from the config, each loading its own jobs.
 */
public class JobPresenter extends HomeLaunchPresenter<JobContract.View> implements JobContract.Presenter {
  public JobPresenter(JobContract.View view) {
    super(view);
  }

  @Override
  public void performHomeInfo() {
    if (mView.getViewActivity() == null) {
      return;
    }
    GeneralModule module = new GeneralModule();
    module.addModule(1078);
    module.addModule(1176);
    loadPage(module, resultArray -> mView.showRes(getRespCast(resultArray.get(1078)), getRespCast(resultArray.get(1176))));
    loadHotHints();
  }
}

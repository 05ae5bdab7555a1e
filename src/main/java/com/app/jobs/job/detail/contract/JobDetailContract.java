package com.app.jobs.job.detail.contract;

import android.os.Bundle;

import com.obdatix.customer.jobs.job.entity.BrowserResp;
import com.obdatix.customer.jobs.job.entity.NewerWelfareRewardBean;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;

/** The job detail page's host: loads the job and shows the fragment of its kind. */
public interface JobDetailContract {
  interface Presenter extends BaseJobPresenter {
    /** Loads the job detail again. */
    void getData();

    /** Takes the ids of the job to show from the page's extras. */
    void parseBundle(Bundle bundle);

    /** Starts the browse task of the job. */
    void browserBegin(String partJobId);

    /** Finishes the browse task and collects its reward. */
    void finishBrowser(String partJobId, String money);

    long getPartJobId();
  }

  interface View extends BaseView<Presenter> {
    void showNomal(Bundle data);

    void showVolunteer(Bundle data);

    void showFamous(Bundle data);

    void showPayJob(Bundle extras);

    void showPerfect(Bundle extras);

    void setNetError();

    boolean isDestroy();

    /** Reloads the job detail (asked by the fragments). */
    void getData();

    void showToast(String msg);

    void initNewProgress(BrowserResp browserResp);

    void browserFinish(NewerWelfareRewardBean job);

    void dismissLoadingDialog();
  }
}

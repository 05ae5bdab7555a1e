/*
 * Decides, when the home job list starts to scroll, whether to fetch and show the recommended-job
 * dialog. initDialog supplies the activity and page, setTrackPosition supplies the two tracking
 * ids used in both the request and the trace events, and onPageVisibleChanged supplies the flag
 * read at scroll time. onJobListStartScroll returns true only when the dialog is held back for
 * now; it returns false when there is no activity, today's dialog was already used, or the request
 * has been sent.
 */
package com.obdatix.customer.jobs.job.dialog;

import android.content.Context;
import android.util.SparseArray;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.galrarel.customer.featured.entity.WorkListEntity;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.common.util.SPUtil;
import com.obdatix.customer.jobs.homepage.amodularization.entity.HomePageModleEntry;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.mobile.platform.api.provider.IRecommendJobProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.common.trace.report.TraceReporter;
import app.client.customer.jobs.job.service.HomeApi;
import app.shared.jobs.home.ui.fragment.callback.FragmentVisibilityCallback;
import app.work.lib.route.nav.impl.ArouterNavigator;
import core.http.ApiFactory;
import core.lib.base.mvp.BasePresenter;

/**
 * The recommended-job dialog of the home page: once a day, when the user starts scrolling the
 * visible list and is not being taken elsewhere, it offers the jobs the server recommends.
 */
@Route(path = "/job/recommend_job_dialog")
public class RecommendJobDialogProvider implements IRecommendJobProvider {
  private FragmentActivity activity;
  private FragmentVisibilityCallback page;
  /**
   * Starts true, so the dialog can appear before any visibility change is reported.
   */
  private boolean visible = true;
  private long positionFir;
  private long positionSec;

  /**
   * Nothing is set up here; the provider has no state until initDialog runs.
   */
  @Override
  public void init(Context context) {}

  @Override
  public void initDialog(FragmentActivity activity, FragmentVisibilityCallback page, FragmentManager fragmentManager) {
    this.activity = activity;
    this.page = page;
  }

  @Override
  public void setTrackPosition(long positionFir, long positionSec) {
    this.positionFir = positionFir;
    this.positionSec = positionSec;
  }

  @Override
  public void onPageVisibleChanged(boolean visible) {
    this.visible = visible;
  }

  @Override
  public boolean onJobListStartScroll() {
    // Until initDialog runs the activity is null and nothing is requested.
    if (activity == null || SPUtil.isShowRecommendJobDialogToday(activity)) {
      return false;
    }
    if (!visible || !page.isAdded() || RecommendJobDialogManager.INSTANCE.getHasJumpToWorkDetailPage()) {
      return true;
    }
    // The day is marked as used before the request goes out, so a failed request or an empty reply
    // still uses up today's chance.
    SPUtil.setShowRecommendJobDialogToday(activity);
    GeneralModule module = new GeneralModule();
    Map<String, String> params = new HashMap<>();
    params.put("pageType", "5");
    params.put("positionIdFir", String.valueOf(positionFir));
    params.put("positionIdSec", String.valueOf(positionSec));
    // Module id 1124 keys both the request and, in onResult, the reply entry read back.
    module.addModule(1124, params);
    ApiFactory.create(HomeApi.class).getModuleList(module.getModuleJsonData())
        .compose(new DefaultTransformer<>(activity))
        .subscribe(new ResponseDataObserver<HomePageModleEntry>(activity) {
          @Override
          public void onResult(SparseArray<BaseResponse<?>> resultArray) {
            WorkListEntity jobs = BasePresenter.getRespCast(resultArray.get(1124));
            // Shows nothing when the reply has no jobs, or when the activity is already finishing
            // by the time the reply arrives.
            if (jobs != null && jobs.getResults() != null && !jobs.getResults().isEmpty() && !activity.isFinishing()) {
              show(jobs.getResults());
            }
          }
        });
    return false;
  }

  private void show(List<WorkEntity> jobs) {
    // At most three jobs are offered: a reply of five jobs gives rows for the first three, while a
    // reply of two jobs gives two rows.
    List<WorkEntity> shown = jobs.size() > 3 ? jobs.subList(0, 3) : jobs;
    String[] titles = new String[shown.size()];
    for (int i = 0; i < shown.size(); i++) {
      titles[i] = shown.get(i).getTitle() + "  " + shown.get(i).getSalary();
    }
    TraceReporter.traceExposureEvent(new TraceData(positionFir, positionSec, 1));
    new AlertDialog.Builder(activity).setTitle("为你推荐").setItems(titles, (dialog, which) -> {
      // Rows are traced from 1: tapping the third row sends 3 and opens the detail page of that
      // row's job.
      TraceReporter.traceClickEvent(new TraceData(positionFir, positionSec, which + 1));
      ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", shown.get(which).getPartJobId())
          .withString("applySourceType", "").navigation();
    }).setNegativeButton("关闭", null).show();
  }
}

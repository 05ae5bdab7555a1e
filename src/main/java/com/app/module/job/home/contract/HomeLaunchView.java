package com.app.module.job.home.contract;

import com.obdatix.common.entity.CashSubsidyInfoEntity;
import com.obdatix.common.entity.HintDefaultEntity;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.job.entity.NewComer;

import java.util.List;

/**
 * What the home tab styles 2, 4, 6 and 7 show alike: the launch popup chain (newcomer, cash subsidy,
 * activity popup, recommended tasks), the search hints and the end of a load.
 */
public interface HomeLaunchView {
  void onIsNewer(NewComer newComer);

  void onGetCashSubsidyInfoSuccess(CashSubsidyInfoEntity cashSubsidyInfo);

  void onGetCashSubsidyInfoFailed();

  void showActivityPop(List<JumpEntity> activityPops);

  void showRecommendJob(List<WorkEntity> list);

  void setSearches(List<HintDefaultEntity> list);

  void refreshComplete();

  void showEmpty();
}

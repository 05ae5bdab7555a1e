package com.app.module.job.home.contract;

/**
 * What the home tab styles 4, 6 and 7 ask their presenters for alike: the page, the launch popup
 * chain's answers and the clipboard command.
 */
public interface HomeLaunchActions {
  /** The page's blocks, tabs and search hints. */
  void performHomeInfo();

  void getIsNewer();

  void getCashSubsidyInfo();

  void getActivityPopStatus();

  void performRecommendJob();

  void performTaoCMD();
}

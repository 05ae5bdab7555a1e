package com.app.module.job.home.contract;

import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

import core.lib.base.mvp.BaseView;

/** Home tab style 4: banner, tofu and category rows over job tabs. */
public interface AtHomeJobContract {
  /** Its page: banner, tofu row, categories, floating ad, tabs and search hints. */
  interface Presenter extends HomeLaunchActions {
  }

  interface View extends BaseView<Presenter>, HomeLaunchView {
    void showRes(List<JumpEntity> topList, List<JumpEntity> tofuList, List<JumpEntity> categoryList, JumpEntity floatingAd);

    void showTab(List<TabItemConfig> tabItemConfigs);
  }
}

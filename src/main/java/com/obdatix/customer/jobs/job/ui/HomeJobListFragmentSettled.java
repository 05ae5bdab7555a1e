package com.obdatix.customer.jobs.job.ui;

import com.obdatix.common.entity.TabItemConfig;
import com.obdatix.customer.jobs.job.entity.HomeTabBean;

/** The job list of one fixed home tab (style 6): the jobs of the tab's tag (module 1171), page by page. */
public class HomeJobListFragmentSettled extends HomeJobListFragment {
  public static HomeJobListFragmentSettled newInstance(HomeTabBean tabBean) {
    TabItemConfig tab = new TabItemConfig();
    tab.showName = tabBean.getTitle();
    tab.labelId = String.valueOf(tabBean.getTagId());
    tab.moduleId = 1171;
    HomeJobListFragmentSettled fragment = new HomeJobListFragmentSettled();
    fragment.setArguments(HomeJobListFragment.newInstance(tab, 0).getArguments());
    return fragment;
  }
}

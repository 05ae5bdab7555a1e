package com.obdatix.common.entity;

/** The cash-subsidy activity: whether it runs, and its entry on the mine page. */
public class CashSubsidyInfoEntity {
  public boolean showAct;
  public String myPageIcon;
  public String myPageContent;
}

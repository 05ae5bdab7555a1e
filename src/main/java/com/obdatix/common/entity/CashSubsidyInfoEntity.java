package com.obdatix.common.entity;

import java.io.Serializable;

/** The cash subsidy campaign: whether it runs, its popup picture and its home entry. */
public class CashSubsidyInfoEntity implements Serializable {
  public boolean showAct;
  public String popUpImg;
  public String homeIcon;
  public String homeContent;
  /** Its entry on the mine page: icon and text. */
  public String myPageIcon;
  public String myPageContent;
}

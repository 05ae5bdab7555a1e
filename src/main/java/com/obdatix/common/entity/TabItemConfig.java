package com.obdatix.common.entity;

import java.io.Serializable;

/** One job tab of the home page: its name, the module and label its jobs come from, a hot tag. */
public class TabItemConfig implements Serializable {
  public String id;
  public String labelId;
  public int moduleId;
  public String categoryId;
  public String showName;
  /** 1: the tab wears a "hot" tag. */
  public int hotTag;
}

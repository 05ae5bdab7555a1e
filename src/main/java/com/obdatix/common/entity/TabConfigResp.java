package com.obdatix.common.entity;

import java.util.List;

/** The home page's job tabs as the server configures them. */
public class TabConfigResp {
  public List<TabItemConfig> tabConfig;
}

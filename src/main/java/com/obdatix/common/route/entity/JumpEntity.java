package com.obdatix.common.route.entity;

import com.obdatix.common.dataengine.bean.BaseTraceJumpEntity;

/**
 * A resource the app shows (a card, banner or entry) and where a tap on it leads: either a route
 * path in {@link #jumpType} or a page key in {@link #jumpKey}, with the page's extras in
 * {@link #param} (a JSON list of {"key", "name", "type", "value"}).
 */
public class JumpEntity extends BaseTraceJumpEntity {
  public String title;
  public String subTitle;
  public String image;
  public String salaryDesc;
  public String tagDesc;
  public String jumpKey;
  public String jumpType;
  public String param;
  public String distance;
  public String qtsRemark;
  public String algorithmStrategyId;
}

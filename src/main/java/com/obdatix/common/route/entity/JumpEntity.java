package com.obdatix.common.route.entity;

/** A tapped or shown resource and the business it leads to. */
public class JumpEntity {
  public int businessType;
  public long businessId;
  public String distance;
  public String qtsRemark;
  public String algorithmStrategyId;
}

package com.obdatix.common.route.entity;

/** A resource the user can tap: its title and image, where it leads, and the business it concerns. */
public class JumpEntity {
  public String title;
  public String image;
  public int businessType;
  public long businessId;
  public String distance;
  public String qtsRemark;
  public String algorithmStrategyId;
}

package com.obdatix.common.route.entity;

import com.obdatix.common.dataengine.bean.BaseTraceJumpEntity;

/**
 * A resource the server hands out (banner, icon) and where a tap on it leads: jumpKey is a page
 * route, param a web address; jumpType is a route the app sets itself.
 */
public class JumpEntity extends BaseTraceJumpEntity {
  public String image;
  public String title;
  public String jumpKey;
  public String param;
  public String jumpType;
  public String distance;

  public String getImage() {
    return image;
  }
}

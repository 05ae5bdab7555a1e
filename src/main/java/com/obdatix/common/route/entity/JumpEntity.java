package com.obdatix.common.route.entity;

import com.obdatix.common.dataengine.bean.BaseTraceJumpEntity;

/** A resource the server places on a page (banner, icon, entry): its picture, texts and target. */
public class JumpEntity extends BaseTraceJumpEntity {
  public String image;
  public String title;
  public String subTitle;
  /** Where a tap goes: a route path ("/x/y") or a web address. */
  public String jumpType;
  /** Extra of the target, e.g. the web address or the id the page opens. */
  public String param;
  /** How far the target (a job) lies from the user, as shown. */
  public String distance;
}

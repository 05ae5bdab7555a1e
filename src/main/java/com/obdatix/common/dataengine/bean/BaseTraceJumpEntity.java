package com.obdatix.common.dataengine.bean;

import java.io.Serializable;

/** What a traced tap reports about its target: the business record behind it. */
public class BaseTraceJumpEntity implements Serializable {
  public long businessId;
  public int businessType;
}

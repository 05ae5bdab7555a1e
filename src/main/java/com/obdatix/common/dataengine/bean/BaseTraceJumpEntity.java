package com.obdatix.common.dataengine.bean;

import java.io.Serializable;

/** What a tracked tap concerns: the business type and its id. */
public class BaseTraceJumpEntity implements Serializable {
  public int businessType;
  public long businessId;
}

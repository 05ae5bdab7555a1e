package com.obdatix.common.dataengine.bean;

import java.io.Serializable;

/** What a tracked resource concerns: the kind of business and its id. */
public class BaseTraceJumpEntity implements Serializable {
  public int businessType;
  public long businessId;
}

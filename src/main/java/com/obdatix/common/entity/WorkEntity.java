package com.obdatix.common.entity;

import java.io.Serializable;

/** A job as a list row shows it. */
public class WorkEntity implements Serializable {
  private long partJobId;
  private String title;
  private String salary;
  private String addressDetail;
  public String algorithmStrategyId;

  public long getPartJobId() {
    return partJobId;
  }

  public String getTitle() {
    return title;
  }

  public String getSalary() {
    return salary;
  }

  public String getAddressDetail() {
    return addressDetail;
  }
}

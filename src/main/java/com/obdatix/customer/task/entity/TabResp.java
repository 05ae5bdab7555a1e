package com.obdatix.customer.task.entity;

/** A task list tab (classify). */
public class TabResp {
  private long classifyId;
  private String name;

  public long getClassifyId() {
    return classifyId;
  }

  public String getName() {
    return name;
  }
}

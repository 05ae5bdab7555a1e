package com.obdatix.customer.task.entity;

/** The reward of an application and whether it was doubled. */
public class DoubleRewardEntity {
  private long taskApplyId;
  private String amount;
  private boolean doubled;

  public long getTaskApplyId() {
    return taskApplyId;
  }

  public String getAmount() {
    return amount;
  }

  public boolean isDoubled() {
    return doubled;
  }
}

package com.obdatix.customer.task.entity;

/** The application after its result was handed in. */
public class SubmitResultResp {
  private long taskApplyId;
  private String status;

  public long getTaskApplyId() {
    return taskApplyId;
  }

  public String getStatus() {
    return status;
  }
}

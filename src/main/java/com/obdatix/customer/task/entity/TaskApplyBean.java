package com.obdatix.customer.task.entity;

/** The application made by applying for a task. */
public class TaskApplyBean {
  private long taskApplyId;
  private String status;

  public long getTaskApplyId() {
    return taskApplyId;
  }

  public String getStatus() {
    return status;
  }
}

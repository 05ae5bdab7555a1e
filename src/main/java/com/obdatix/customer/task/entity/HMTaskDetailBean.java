package com.obdatix.customer.task.entity;

import java.util.List;

/** A third-party task: its steps and, once claimed, the user's status (HM_STATUS_*). */
public class HMTaskDetailBean {
  private long taskId;
  private String title;
  private String price;
  private String status;
  private List<TaskStep> steps;

  public long getTaskId() {
    return taskId;
  }

  public String getTitle() {
    return title;
  }

  public String getPrice() {
    return price;
  }

  public String getStatus() {
    return status;
  }

  public List<TaskStep> getSteps() {
    return steps;
  }
}

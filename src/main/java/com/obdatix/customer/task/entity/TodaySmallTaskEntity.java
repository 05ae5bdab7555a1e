package com.obdatix.customer.task.entity;

import java.util.List;

/** Today's small tasks and how many the user finished today. */
public class TodaySmallTaskEntity {
  private List<TaskBean> tasks;
  private int finishedCount;

  public List<TaskBean> getTasks() {
    return tasks;
  }

  public int getFinishedCount() {
    return finishedCount;
  }
}

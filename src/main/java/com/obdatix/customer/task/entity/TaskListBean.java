/*
 * Holds one page of tasks and a total count sent separately by the server.
 */
package com.obdatix.customer.task.entity;

import java.util.List;

/** A page of tasks. */
public class TaskListBean {
  /**
   * May be null, and its size need not match totalCount.
   */
  private List<TaskBean> results;
  private int totalCount;

  public List<TaskBean> getResults() {
    return results;
  }

  public int getTotalCount() {
    return totalCount;
  }
}

/*
 * Holds a taken incentive chance's id and the chances left, zero when absent.
 */
package com.obdatix.customer.task.entity;

/** An incentive chance taken. */
public class TaskIncentiveResp {
  private long chanceId;
  private int remainNumber;

  public long getChanceId() {
    return chanceId;
  }

  public int getRemainNumber() {
    return remainNumber;
  }
}

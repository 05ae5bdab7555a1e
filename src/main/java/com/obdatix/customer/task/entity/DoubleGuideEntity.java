/*
 * Holds a taken chance's id and how many chances remain, zero when absent.
 */
package com.obdatix.customer.task.entity;

/** A double-reward chance taken. */
public class DoubleGuideEntity {
  private long chanceId;
  private int remainNumber;

  public long getChanceId() {
    return chanceId;
  }

  public int getRemainNumber() {
    return remainNumber;
  }
}

/*
 * Holds remaining and total incentive chances, each zero when the reply lacks it.
 */
package com.obdatix.customer.task.entity;

/** The user's incentive chances. */
public class IncentiveNumberResp {
  private int remainNumber;
  private int totalNumber;

  public int getRemainNumber() {
    return remainNumber;
  }

  public int getTotalNumber() {
    return totalNumber;
  }
}

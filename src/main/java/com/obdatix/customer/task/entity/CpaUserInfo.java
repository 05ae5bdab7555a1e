/*
 * Holds the user's CPA finished count, zero when absent, and total reward as text.
 */
package com.obdatix.customer.task.entity;

/** The user's CPA record. */
public class CpaUserInfo {
  private int finishedCount;
  private String totalReward;

  public int getFinishedCount() {
    return finishedCount;
  }

  public String getTotalReward() {
    return totalReward;
  }
}

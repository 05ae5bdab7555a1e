/*
 * Holds a finished CPA task's id, title and reward, the reward kept as text.
 */
package com.obdatix.customer.task.entity;

/** A finished CPA task. */
public class CpaFinshAdData {
  private long adId;
  private String title;
  private String reward;

  public long getAdId() {
    return adId;
  }

  public String getTitle() {
    return title;
  }

  public String getReward() {
    return reward;
  }
}

package com.obdatix.customer.jobs.job.entity;

/** A begun browse task: how long to stay on the page and the reward. */
public class BrowserResp {
  private long browserSeconds;
  private String money;

  public long getBrowserSeconds() {
    return browserSeconds;
  }

  public String getMoney() {
    return money;
  }
}

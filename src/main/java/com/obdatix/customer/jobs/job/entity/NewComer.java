package com.obdatix.customer.jobs.job.entity;

/** Whether the user is new, and the money the newcomer welfare promises. */
public class NewComer {
  private boolean newComer;
  private String targetMoney;
  private String signMoney;

  public boolean isNewComer() {
    return newComer;
  }

  public String getTargetMoney() {
    return targetMoney;
  }

  public String getSignMoney() {
    return signMoney;
  }
}

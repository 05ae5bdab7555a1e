package com.obdatix.customer.task.entity;

/** A red packet got by its command word. */
public class ZfbRedBean {
  private long redId;
  private String amount;

  public long getRedId() {
    return redId;
  }

  public String getAmount() {
    return amount;
  }
}

/*
 * Holds the popup's title and amount, both as text.
 */
package com.obdatix.customer.task.entity;

/** The speed-double popup. */
public class SpeedBackDoubleRaiseEntity {
  private String title;
  private String amount;

  public String getTitle() {
    return title;
  }

  public String getAmount() {
    return amount;
  }
}

/*
 * Holds one listed task's base id, title and price; the price is text, not a number.
 */
package com.obdatix.customer.task.entity;

/** A task in a list. */
public class TaskBean {
  private long taskBaseId;
  private String title;
  private String price;

  public long getTaskBaseId() {
    return taskBaseId;
  }

  public String getTitle() {
    return title;
  }

  public String getPrice() {
    return price;
  }
}

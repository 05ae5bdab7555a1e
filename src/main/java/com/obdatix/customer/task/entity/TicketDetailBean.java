/*
 * Holds one of the user's tickets: detail id, name, amount and status, the last two as text.
 */
package com.obdatix.customer.task.entity;

/** A ticket of the user. */
public class TicketDetailBean {
  private long ticketDetailId;
  private String ticketName;
  private String amount;
  /**
   * The status is a raw server string; nothing here maps it to fixed values.
   */
  private String status;

  public long getTicketDetailId() {
    return ticketDetailId;
  }

  public String getTicketName() {
    return ticketName;
  }

  public String getAmount() {
    return amount;
  }

  public String getStatus() {
    return status;
  }
}

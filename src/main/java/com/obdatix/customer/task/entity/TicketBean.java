package com.obdatix.customer.task.entity;

/** A ticket of the user that a task accepts. */
public class TicketBean {
  private long ticketDetailId;
  private String ticketName;
  private String amount;

  public long getTicketDetailId() {
    return ticketDetailId;
  }

  public String getTicketName() {
    return ticketName;
  }

  public String getAmount() {
    return amount;
  }
}

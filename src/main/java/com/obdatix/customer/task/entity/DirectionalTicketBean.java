package com.obdatix.customer.task.entity;

/** A directional ticket offered to the user. */
public class DirectionalTicketBean {
  private long ticketId;
  private String ticketName;
  private String amount;

  public long getTicketId() {
    return ticketId;
  }

  public String getTicketName() {
    return ticketName;
  }

  public String getAmount() {
    return amount;
  }
}

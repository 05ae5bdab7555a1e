/*
 * Holds the received ticket's detail id, name and amount; the amount stays text, as the server
 * sent it.
 */
package com.obdatix.customer.task.entity;

/** A ticket just received for a task. */
public class ReceiveTicketBean {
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

package com.obdatix.customer.task.entity;

import java.util.List;

/** The directional tickets the user may receive. */
public class OrienteerInfoVO {
  private List<DirectionalTicketBean> tickets;
  private boolean received;

  public List<DirectionalTicketBean> getTickets() {
    return tickets;
  }

  public boolean isReceived() {
    return received;
  }
}

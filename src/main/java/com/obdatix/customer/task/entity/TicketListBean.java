/*
 * Holds one page of the user's tickets and a total count sent separately by the server.
 */
package com.obdatix.customer.task.entity;

import java.util.List;

/** A page of the user's tickets. */
public class TicketListBean {
  /**
   * May be null, and its size need not match totalCount.
   */
  private List<TicketDetailBean> results;
  private int totalCount;

  public List<TicketDetailBean> getResults() {
    return results;
  }

  public int getTotalCount() {
    return totalCount;
  }
}

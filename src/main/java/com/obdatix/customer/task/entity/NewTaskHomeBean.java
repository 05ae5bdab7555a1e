package com.obdatix.customer.task.entity;

import java.util.List;

/** The newcomer task home: tasks and the tickets offered. */
public class NewTaskHomeBean {
  private List<TaskBean> tasks;
  private List<DirectionalTicketBean> tickets;

  public List<TaskBean> getTasks() {
    return tasks;
  }

  public List<DirectionalTicketBean> getTickets() {
    return tickets;
  }
}

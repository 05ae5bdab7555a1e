package com.obdatix.customer.task.entity;

/** One step of a task: what to do (type TEXT, IMG, LINK or PHONE) and its content. */
public class TaskStep {
  private String type;
  private String content;

  public String getType() {
    return type;
  }

  public String getContent() {
    return content;
  }
}

/*
 * Holds an application's own id, its task's base id, title, status and content. Both ids are longs
 * and default to zero when absent.
 */
package com.obdatix.customer.task.entity;

/** An application's detail, with its task. */
public class TaskDetailBean {
  private long taskApplyId;
  private long taskBaseId;
  private String title;
  private String status;
  private String content;

  public long getTaskApplyId() {
    return taskApplyId;
  }

  public long getTaskBaseId() {
    return taskBaseId;
  }

  public String getTitle() {
    return title;
  }

  public String getStatus() {
    return status;
  }

  public String getContent() {
    return content;
  }
}

/*
 * Combines a task's description, price and steps with the user's application of it.
 */
package com.obdatix.customer.task.entity;

import java.util.List;

/** A task's detail, with the user's application of it (taskApplyId 0 = none). */
public class TaskDetailSecBean {
  private long taskBaseId;
  private String title;
  private String price;
  private String description;
  /**
   * Zero both when the reply lacks the field and when none remain.
   */
  private int remainCount;
  /**
   * Null when the reply has no steps.
   */
  private List<TaskStep> steps;
  /**
   * A long, so a missing field also reads as zero, the same as no application.
   */
  private long taskApplyId;
  /**
   * The application's status and content come from the same reply and may be null when there is no
   * application.
   */
  private String applyStatus;
  private String content;

  public long getTaskBaseId() {
    return taskBaseId;
  }

  public String getTitle() {
    return title;
  }

  public String getPrice() {
    return price;
  }

  public String getDescription() {
    return description;
  }

  public int getRemainCount() {
    return remainCount;
  }

  public List<TaskStep> getSteps() {
    return steps;
  }

  public long getTaskApplyId() {
    return taskApplyId;
  }

  public String getApplyStatus() {
    return applyStatus;
  }

  public String getContent() {
    return content;
  }
}

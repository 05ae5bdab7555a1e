package com.obdatix.customer.task.entity;

/** What a submit shows: the handed-in application and the recommended tasks (may be null). */
public class SubmitZipResp {
  private final SubmitResultResp submitResult;
  private final TaskListBean recommend;

  public SubmitZipResp(SubmitResultResp submitResult, TaskListBean recommend) {
    this.submitResult = submitResult;
    this.recommend = recommend;
  }

  public SubmitResultResp getSubmitResult() {
    return submitResult;
  }

  public TaskListBean getRecommend() {
    return recommend;
  }
}

package com.obdatix.customer.task.entity;

import com.obdatix.disciplehttp.response.BaseResponse;

/** The two replies of a submit: the submit itself and the recommended tasks. */
public class SubmitZipBaseResponse {
  public BaseResponse<SubmitResultResp> mSubmitResultBaseResponse;
  public BaseResponse<TaskListBean> mTaskListBeanBaseResponse;
}

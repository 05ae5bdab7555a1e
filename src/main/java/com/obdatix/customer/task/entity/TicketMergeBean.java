package com.obdatix.customer.task.entity;

import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.List;

/** The tickets just received for a task and the user's tickets the task accepts. */
public class TicketMergeBean {
  public BaseResponse<List<ReceiveTicketBean>> mReceiveTicketResponse;
  public BaseResponse<List<TicketBean>> mQueryTicketResponse;
}

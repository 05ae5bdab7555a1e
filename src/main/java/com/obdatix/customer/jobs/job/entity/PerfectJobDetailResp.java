package com.obdatix.customer.jobs.job.entity;

/** A perfect job as its sign-up popup shows it. */
public class PerfectJobDetailResp {
  public long partJobId;
  public String title;
  public String salary;
  public String content;
}

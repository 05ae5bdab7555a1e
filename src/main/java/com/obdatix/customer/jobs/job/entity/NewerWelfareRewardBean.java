package com.obdatix.customer.jobs.job.entity;

/** The reward of a finished browse task. */
public class NewerWelfareRewardBean {
  public String money;
  public String title;
}

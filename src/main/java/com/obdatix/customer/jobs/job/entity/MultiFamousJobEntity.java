package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;

/** One job offered beside the one being signed up for. */
public class MultiFamousJobEntity implements Serializable {
  public long partJobId;
  public String title;
}

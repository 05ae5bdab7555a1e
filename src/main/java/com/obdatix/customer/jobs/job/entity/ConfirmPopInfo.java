package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;

/** What the sign-up confirm popup of a job template says before the user signs up. */
public class ConfirmPopInfo implements Serializable {
  public String title;
  public String content;
}

package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;

/** The confirm popup of one job template, shown before the sign-up. */
public class ConfirmPopInfo implements Serializable {
  public String title;
  public String content;
}

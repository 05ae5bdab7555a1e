package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;

/** The sign-up agreement of a company: whether the user must agree (2) and its text. */
public class SignInProtocolEntity implements Serializable {
  private int result;
  private String id;
  public String title;
  public String content;

  public int getResult() {
    return result;
  }

  public String getId() {
    return id;
  }
}

package com.obdatix.customer.jobs.job.entity;

/** The title row above a home list block. */
public class AtHomeTitleBean {
  private String title;

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }
}

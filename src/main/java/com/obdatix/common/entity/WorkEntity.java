package com.obdatix.common.entity;

import java.util.List;

import java.io.Serializable;

/** A job as a list row shows it. */
public class WorkEntity implements Serializable {
  private long partJobId;
  private String title;
  private String salary;
  private String addressDetail;
  public String algorithmStrategyId;
  private String companyLogo;
  public String companyName;
  public List<String> labels;
  public int listTag;
  public int specialJobType;
  /** Whether the user signed up for the job; set by the server, or here after a sign-up. */
  public boolean client_local_jobSigned;

  public long getPartJobId() {
    return partJobId;
  }

  public String getTitle() {
    return title;
  }

  public String getSalary() {
    return salary;
  }

  public String getAddressDetail() {
    return addressDetail;
  }

  public String getCompanyLogo() {
    return companyLogo;
  }
}

package com.obdatix.common.entity;

import com.obdatix.common.dataengine.bean.BaseTraceJumpEntity;

import java.util.List;

/** A job as the lists show it. */
public class WorkEntity extends BaseTraceJumpEntity {
  private long partJobId;
  private String title;
  private String salary;
  private String companyLogo;
  public String companyName;
  public String algorithmStrategyId;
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

  public String getCompanyLogo() {
    return companyLogo;
  }
}

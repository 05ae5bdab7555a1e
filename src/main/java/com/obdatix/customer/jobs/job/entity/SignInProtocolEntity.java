package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;

/** The user's agreement with an organisation: result 1 needs only a remark, 2 asks to agree. */
public class SignInProtocolEntity implements Serializable {
  private Integer result;
  private String id;
  private String remark;
  private String title;
  private String protocolLink;

  public Integer getResult() {
    return result;
  }

  public String getRemark() {
    return remark;
  }

  public String getTitle() {
    return title;
  }

  public String getProtocolLink() {
    return protocolLink;
  }

  /** The agreement's id, saved once the user agrees. */
  public String getId() {
    return id;
  }
}

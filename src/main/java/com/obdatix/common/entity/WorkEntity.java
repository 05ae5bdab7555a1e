package com.obdatix.common.entity;

import com.obdatix.common.component.tag.entity.LabelStyle;

import java.io.Serializable;
import java.util.List;

/** A job as a list row shows it. */
public class WorkEntity implements Serializable {
  private long partJobId;
  private String title;
  private String salary;
  private String addressDetail;
  private String distance;
  public String qtsRemark;
  public String algorithmStrategyId;
  /** Set on the device once the user signed up from the list. */
  public boolean client_local_jobSigned;
  private String companyLogo;
  public String companyName;
  public List<LabelStyle> labels;
  public int listTag;
  public int specialJobType;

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

  public String getDistance() {
    return distance;
  }

  public String getCompanyLogo() {
    return companyLogo;
  }
}

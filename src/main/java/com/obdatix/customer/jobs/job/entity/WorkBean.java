package com.obdatix.customer.jobs.job.entity;

import com.obdatix.common.component.tag.entity.LabelStyle;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

/**
 * One item of the collected-jobs list: a job, or (objectType "RESOURCE_LOCATION") a poster
 * resource.
 */
public class WorkBean {
  private String objectType;
  private JumpEntity resourceLocation;
  private long partJobId;
  private String partJobTitle;
  private String partJobLogo;
  private String brandName;
  private String salary;
  private String salaryTicketType;
  private String recommendReason;
  private String newJobStandTime;
  private String addressDetail;
  private String distance;
  private List<LabelStyle> labels;

  public String getObjectType() {
    return objectType;
  }

  public JumpEntity getResourceLocation() {
    return resourceLocation;
  }

  public long getPartJobId() {
    return partJobId;
  }

  public String getPartJobTitle() {
    return partJobTitle;
  }

  public String getPartJobLogo() {
    return partJobLogo;
  }

  public String getBrandName() {
    return brandName;
  }

  public String getSalary() {
    return salary;
  }

  public String getSalaryTicketType() {
    return salaryTicketType;
  }

  public String getRecommendReason() {
    return recommendReason;
  }

  public String getNewJobStandTime() {
    return newJobStandTime;
  }

  public String getAddressDetail() {
    return addressDetail;
  }

  public String getDistance() {
    return distance;
  }

  public List<LabelStyle> getLabels() {
    return labels;
  }
}

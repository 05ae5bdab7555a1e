/*
 * Carries one row of the collected-jobs list as read from the server. objectType tells a poster
 * from a job, a poster's picture sits in resourceLocation, and the other fields describe a job's
 * employer, pay, labels and place. It has getters only, so its values are fixed once the instance
 * is filled.
 */
package com.obdatix.customer.jobs.job.entity;

import com.obdatix.common.component.tag.entity.LabelStyle;

import java.util.List;

/** A row of the collected-jobs list: a job, or a poster the server placed there. */
public class WorkBean {
  private String objectType;
  private ResourceLocation resourceLocation;
  private long partJobId;
  /**
   * Distance and the time fields stay text, shown as the server formatted them, with no parsing
   * here.
   */
  private String distance;
  private String partJobLogo;
  private String brandName;
  private String partJobTitle;
  private String salary;
  private String salaryTicketType;
  private String recommendReason;
  private String newJobStandTime;
  private String addressDetail;
  private List<LabelStyle> labels;

  /** "RESOURCE_LOCATION" for a poster, otherwise a job. */
  public String getObjectType() {
    return objectType;
  }

  public ResourceLocation getResourceLocation() {
    return resourceLocation;
  }

  public long getPartJobId() {
    return partJobId;
  }

  public String getDistance() {
    return distance;
  }

  public String getPartJobLogo() {
    return partJobLogo;
  }

  public String getBrandName() {
    return brandName;
  }

  public String getPartJobTitle() {
    return partJobTitle;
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

  public List<LabelStyle> getLabels() {
    return labels;
  }

  /** The poster's picture. */
  public static class ResourceLocation {
    private String image;

    public String getImage() {
      return image;
    }
  }
}

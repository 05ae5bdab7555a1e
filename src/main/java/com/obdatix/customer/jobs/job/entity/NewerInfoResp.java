package com.obdatix.customer.jobs.job.entity;

/** Pictures of the newcomer rows of the recommended list. */
public class NewerInfoResp {
  private String newImage;
  private String redPackageImage;

  public String getNewImage() {
    return newImage;
  }

  public String getRedPackageImage() {
    return redPackageImage;
  }
}

package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;

/** The follow-service entry: the page it opens in the mini program and the image of its button. */
public class FollowServiceConfigEntity implements Serializable {
  private String link;
  private String guideButton;

  public String getLink() {
    return link;
  }

  public String getGuideButton() {
    return guideButton;
  }
}

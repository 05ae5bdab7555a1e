package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;

/** One fixed job tab of home style 6, as the remote config lists it: title, corner badge, tag. */
public class HomeTabBean implements Serializable {
  private String title;
  /** Text of the tab's corner badge; empty for none. */
  private String angle;
  /** The tag whose jobs the tab lists; 0 lists the recommended jobs. */
  private long tagId;

  public String getTitle() {
    return title;
  }

  public String getAngle() {
    return angle;
  }

  public long getTagId() {
    return tagId;
  }
}

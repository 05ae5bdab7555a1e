package com.obdatix.customer.jobs.job.entity;

import com.obdatix.common.component.tag.entity.LabelStyle;

import java.io.Serializable;
import java.util.ArrayList;

/** The job offered when leaving the sign-up success page; id 0 when there is none. */
public class ApplySuccessResponse implements Serializable {
  private long id;
  private String title;
  private String subTitle;
  private String salary;
  private ArrayList<LabelStyle> labels;

  public long getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  /** Why it is offered, e.g. "85%的人还报名了". */
  public String getSubTitle() {
    return subTitle;
  }

  public String getSalary() {
    return salary;
  }

  public ArrayList<LabelStyle> getLabels() {
    return labels;
  }
}

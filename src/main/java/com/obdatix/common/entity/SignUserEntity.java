package com.obdatix.common.entity;

import java.io.Serializable;

/** A user who signed up for a job, shown as an avatar on its detail page. */
public class SignUserEntity implements Serializable {
  private String logo;
  private String name;

  public String getLogo() {
    return logo;
  }

  public String getName() {
    return name;
  }
}

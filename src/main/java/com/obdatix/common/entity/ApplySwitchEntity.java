package com.obdatix.common.entity;

import java.io.Serializable;

/** Which sign-up flow a job uses; the default is the old one (validate, then sign up). */
public class ApplySwitchEntity implements Serializable {
  private boolean newApply;

  public boolean newApply() {
    return newApply;
  }
}

package com.obdatix.common.entity;

/** Which sign-up flow a job uses; the default is the old one (validate, then sign up). */
public class ApplySwitchEntity {
  private boolean newApply;

  public boolean newApply() {
    return newApply;
  }
}

package com.obdatix.common.entity;

import java.io.Serializable;

/** Which sign-up flow a job uses. */
public class ApplySwitchEntity implements Serializable {
  private boolean newApply;

  /** True: the sign-up goes through the protocol helper's flow. */
  public boolean newApply() {
    return newApply;
  }
}

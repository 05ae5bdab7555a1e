package com.obdatix.common.entity;

import java.io.Serializable;

/** Which sign-up flow a job takes: the new one (view model and apply manager) or the old one. */
public class ApplySwitchEntity implements Serializable {
  public boolean newApply;

  public boolean newApply() {
    return newApply;
  }
}

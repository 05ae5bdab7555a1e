package com.obdatix.common.entity;

import java.io.Serializable;

/** The reply of the sign-up check: what the user still has to fill in before signing up. */
public class ApplyResponseParam implements Serializable {
  public String name;
  public String mobile;
  public String sex;
  private int remainingApplyCount = -1;

  /** How many sign-ups the user has left today; -1 when the server sets no limit. */
  public int getRemainingApplyCount() {
    return remainingApplyCount;
  }
}

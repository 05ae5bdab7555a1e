package com.obdatix.common.entity;

import java.io.Serializable;

/** The answer of the sign-up check: how many sign-ups the user has left (-1: no limit). */
public class ApplyResponseParam implements Serializable {
  private int remainingApplyCount = -1;

  public int getRemainingApplyCount() {
    return remainingApplyCount;
  }
}

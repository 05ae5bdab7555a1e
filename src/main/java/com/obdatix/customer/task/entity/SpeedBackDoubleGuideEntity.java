package com.obdatix.customer.task.entity;

/** Where the speed-double guide leads. */
public class SpeedBackDoubleGuideEntity {
  private String jumpUrl;

  public String getJumpUrl() {
    return jumpUrl;
  }
}

package com.obdatix.common.entity;

import java.io.Serializable;

/** The rush fee of a job. */
public class DetailFeeEntity implements Serializable {
  private int rushStatus;
  private String feeRushPrice;

  /** 1 when the job asks the fee at sign-up. */
  public int getRushStatus() {
    return rushStatus;
  }

  public String getFeeRushPrice() {
    return feeRushPrice;
  }
}

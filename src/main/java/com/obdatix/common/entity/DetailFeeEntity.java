package com.obdatix.common.entity;

import java.io.Serializable;

/** The fee of a job: rush status 1 asks the applicant to pay the rush price. */
public class DetailFeeEntity implements Serializable {
  private Integer rushStatus;
  private String feeRushPrice;

  public Integer getRushStatus() {
    return rushStatus;
  }

  public String getFeeRushPrice() {
    return feeRushPrice;
  }
}

package com.obdatix.common.entity;

import java.io.Serializable;

/** The fee a job asks for: whether it is on (1) and its price. */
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

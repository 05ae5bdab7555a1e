package com.obdatix.common.entity;

import java.io.Serializable;

/** A traced position: page (first level) and block (second level). */
public class TrackPositionIdEntity implements Serializable {
  public long positionFir;
  public long positionSec;

  public TrackPositionIdEntity(long positionFir, long positionSec) {
    this.positionFir = positionFir;
    this.positionSec = positionSec;
  }
}

package com.obdatix.common.entity;

import java.io.Serializable;

/** A tracked position of a page: first and second position ids. */
public class TrackPositionIdEntity implements Serializable {
  public long positionFir;
  public long positionSec;

  public TrackPositionIdEntity(long positionFir, long positionSec) {
    this.positionFir = positionFir;
    this.positionSec = positionSec;
  }
}

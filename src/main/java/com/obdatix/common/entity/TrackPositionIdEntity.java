package com.obdatix.common.entity;

/** Where a tracked event happens: page and spot. */
public class TrackPositionIdEntity {
  public long positionFir;
  public long positionSec;

  public TrackPositionIdEntity(long positionFir, long positionSec) {
    this.positionFir = positionFir;
    this.positionSec = positionSec;
  }
}

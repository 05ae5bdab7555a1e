package com.obdatix.common.entity;

/** The first two position ids of a tracked area. */
public class TrackPositionIdEntity {
  public long positionFir;
  public long positionSec;

  public TrackPositionIdEntity(long positionFir, long positionSec) {
    this.positionFir = positionFir;
    this.positionSec = positionSec;
  }
}

package com.obdatix.common.entity;

/** A route from the user to a job's place, as text. */
public class RouteLineInfoEntity {
  private final String defaultDistanceFormat;

  public RouteLineInfoEntity(String defaultDistanceFormat) {
    this.defaultDistanceFormat = defaultDistanceFormat;
  }

  public String getDefaultDistanceFormat() {
    return defaultDistanceFormat;
  }
}

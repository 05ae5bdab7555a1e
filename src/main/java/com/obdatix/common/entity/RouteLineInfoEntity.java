package com.obdatix.common.entity;

/** The way from the user to a job: its length in metres. */
public class RouteLineInfoEntity {
  private final float distanceMeters;

  public RouteLineInfoEntity(float distanceMeters) {
    this.distanceMeters = distanceMeters;
  }

  /** The length as the pages show it, e.g. "距你800m" or "距你3.5km". */
  public String getDefaultDistanceFormat() {
    if (distanceMeters < 1000) {
      return "距你" + Math.round(distanceMeters) + "m";
    }
    return "距你" + String.format(java.util.Locale.US, "%.1f", distanceMeters / 1000f) + "km";
  }
}

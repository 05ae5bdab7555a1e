// Stand-in for the Pangle ad SDK's location value (not served by any registry).
package com.bytedance.sdk.openadsdk;

public class TTLocation {
  private double latitude;
  private double longitude;

  public TTLocation(double latitude, double longitude) {
    this.latitude = latitude;
    this.longitude = longitude;
  }

  public double getLatitude() {
    return latitude;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }
}

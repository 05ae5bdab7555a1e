package com.obdatix.mobile.platform.api.entity;

/** The logged-in user as the login answers it. */
public class UserMode {
  private long userId;
  private String token;
  private String name;
  private String mobile;

  public long getUserId() {
    return userId;
  }

  public String getToken() {
    return token;
  }

  public String getName() {
    return name;
  }

  public String getMobile() {
    return mobile;
  }
}

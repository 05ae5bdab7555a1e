package com.obdatix.customer.me.entity;

/** The logged-in user as the mine page shows them. */
public class UserEntity {
  private String name;
  private String schoolName;
  private String headImg;

  public String getName() {
    return name;
  }

  public String getSchoolName() {
    return schoolName;
  }

  public String getHeadImg() {
    return headImg;
  }

  /** A task the user was given (no page shows it). */
  public static class IntTask {
  }
}

package com.obdatix.common.route.entity;

/** A resource the user can tap: its title and image, and where it leads. */
public class JumpEntity {
  public String title;
  public String image;
}

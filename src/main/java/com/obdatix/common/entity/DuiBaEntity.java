package com.obdatix.common.entity;

/** The points mall's login address for the user. */
public class DuiBaEntity {
  private String url;

  public String getUrl() {
    return url;
  }
}

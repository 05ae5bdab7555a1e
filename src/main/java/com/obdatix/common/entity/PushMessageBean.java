/*
 * Carries an opened push's numeric type, the id of its data and its order number; nothing in this
 * class sets them.
 */
package com.obdatix.common.entity;

import java.io.Serializable;

/** A push message the user opened. */
public class PushMessageBean implements Serializable {
  private int type;
  private long dataId;
  private String pushOrderNumber;

  public int getType() {
    return type;
  }

  public long getDataId() {
    return dataId;
  }

  public String getPushOrderNumber() {
    return pushOrderNumber;
  }
}

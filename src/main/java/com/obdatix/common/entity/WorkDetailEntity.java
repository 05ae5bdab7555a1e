package com.obdatix.common.entity;

import java.io.Serializable;

/** A job as its detail page shows it. */
public class WorkDetailEntity implements Serializable {
  private long partJobId;
  private Object payInfo;
  private Distance distance;
  private Town publishTown;
  public int specialJobType;
  public long client_p_virtualJobId;

  public long getPartJobId() {
    return partJobId;
  }

  /** The fee the job asks for; null for a free job. */
  public Object getPayInfo() {
    return payInfo;
  }

  public Distance getDistance() {
    return distance;
  }

  public Town getPublishTown() {
    return publishTown;
  }

  /** How far the job lies from the user. */
  public static class Distance implements Serializable {
    private String distanceNum;

    /** The distance in km as a number, e.g. "3.5". */
    public String getDistanceNum() {
      return distanceNum;
    }
  }

  /** The town a job is published in. */
  public static class Town implements Serializable {
    private int townId;
    private String townName;

    public int getTownId() {
      return townId;
    }

    public String getTownName() {
      return townName;
    }
  }
}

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
  /** The fee the job asks for at sign-up; null when it asks none. */
  public DetailFeeEntity jobFeeVO;
  private int jobLineType;
  private int classId;
  private Company company;
  private Template template;
  private boolean education;
  private boolean appPlay;
  private double latitude;
  private double longitude;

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

  public int getJobLineType() {
    return jobLineType;
  }

  public int getClassId() {
    return classId;
  }

  /** The company that posts the job; null for a personal post. */
  public Company getCompany() {
    return company;
  }

  /** The job's template; its id picks the confirm popup. */
  public Template getTemplate() {
    return template;
  }

  /** Whether it is an education job (no confirm popup by default). */
  public boolean isEducation() {
    return education;
  }

  /** Whether it is an app-trial job (no confirm popup by default). */
  public boolean isAppPlay() {
    return appPlay;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  /** The company that posts a job. */
  public static class Company implements Serializable {
    private String organizationId;
    private String logo;
    private String name;

    public String getOrganizationId() {
      return organizationId;
    }

    public String getLogo() {
      return logo;
    }

    public String getName() {
      return name;
    }
  }

  /** The template a job was posted with. */
  public static class Template implements Serializable {
    private long templateId;

    public long getTemplateId() {
      return templateId;
    }
  }

  /** How far the job lies from the user. */
  public static class Distance implements Serializable {
    private String distanceNum;
    private String distance;
    private int type;

    /** The distance in km as a number, e.g. "3.5". */
    public String getDistanceNum() {
      return distanceNum;
    }

    /** The distance as shown, e.g. "3.5km"; may be empty until a route is found. */
    public String getDistance() {
      return distance;
    }

    public void setDistance(String distance) {
      this.distance = distance;
    }

    /** How the distance is given; 3 means the job has no place to go to (online). */
    public int getType() {
      return type;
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

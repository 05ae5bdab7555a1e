package com.obdatix.common.entity;

import java.io.Serializable;
import java.util.List;

/** A job as its detail page shows it. */
public class WorkDetailEntity implements Serializable {
  private long partJobId;
  private long partJobApplyId;
  private Object payInfo;
  private Distance distance;
  private Town publishTown;
  public int specialJobType;
  public long client_p_virtualJobId;
  /** Tag labels shown under the title. */
  public List<LabelStyle> labels;
  public String secureTipsImage;
  /** The rush fee of a job that charges one; null for a free job. */
  public DetailFeeEntity jobFeeVO;

  private String title;
  private String salary;
  private String buttonStatus;
  private int contactWay;
  private String contactNo;
  private int jobLineType;
  private int classId;
  private int diploma;
  private int entryCount;
  private int partJobFavoriteId;
  private boolean hasFavorite;
  private boolean buyingPatterns;
  private boolean offOnlineJob;
  private boolean needHeight;
  private boolean needHealth;
  private boolean education;
  private boolean appPlay;
  private long applyCountdown;
  private long entryCountDown;
  private int jobCount;
  private String heightRequire;
  private String announcedTime;
  private String shareDesc;
  private String shareToast;
  private String shareImgBefore;
  private String shareImgAfter;
  private String jobDate;
  private String jobDateDesc;
  private String jobTime;
  private String addressBuilding;
  private String addressDetail;
  private String partJobLogo;
  private String shareUrl;
  private String miniAppShare;
  private String jobDesc;
  private String bonus;
  private String welfare;
  private String salaryTicketDesc;
  private String interviewAddress;
  private String interviewTime;
  private String channelTips;
  private String qingtuanbaoProctionUrl;
  private long activityId;
  private List<SignUserEntity> users;
  private Company company;
  private Template template;
  private KeyValue cycleType;
  private KeyValue clearingForm;
  private KeyValue sexRequire;
  private CustomizeApplyProcess customizeApplyProcess;
  private double latitude;
  private double longitude;

  public long getPartJobId() {
    return partJobId;
  }

  public long getPartJobApplyId() {
    return partJobApplyId;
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

  public String getTitle() {
    return title;
  }

  public String getSalary() {
    return salary;
  }

  /** "0" open, "1" open through a store choice, "2" signed, "3" ended, "4" paused, "5" opens soon, "6" custom process, "7" full. */
  public String getButtonStatus() {
    return buttonStatus;
  }

  public void setButtonStatus(String buttonStatus) {
    this.buttonStatus = buttonStatus;
  }

  /** 1 QQ (fetched), 2 WeChat, 3 QQ group, 4 official account, 5 phone. */
  public int getContactWay() {
    return contactWay;
  }

  public String getContactNo() {
    return contactNo;
  }

  public int getJobLineType() {
    return jobLineType;
  }

  public int getClassId() {
    return classId;
  }

  public int getDiploma() {
    return diploma;
  }

  public int getEntryCount() {
    return entryCount;
  }

  public int getPartJobFavoriteId() {
    return partJobFavoriteId;
  }

  public void setPartJobFavoriteId(int partJobFavoriteId) {
    this.partJobFavoriteId = partJobFavoriteId;
  }

  public boolean isHasFavorite() {
    return hasFavorite;
  }

  public void setHasFavorite(boolean hasFavorite) {
    this.hasFavorite = hasFavorite;
  }

  public boolean isBuyingPatterns() {
    return buyingPatterns;
  }

  public boolean isOffOnlineJob() {
    return offOnlineJob;
  }

  public boolean isNeedHeight() {
    return needHeight;
  }

  public boolean isNeedHealth() {
    return needHealth;
  }

  public boolean isEducation() {
    return education;
  }

  public boolean isAppPlay() {
    return appPlay;
  }

  /** Seconds until a buying-pattern job opens. */
  public long getApplyCountdown() {
    return applyCountdown;
  }

  /** Seconds until a buying-pattern job stops taking sign-ups. */
  public long getEntryCountDown() {
    return entryCountDown;
  }

  public int getJobCount() {
    return jobCount;
  }

  public String getHeightRequire() {
    return heightRequire;
  }

  public String getAnnouncedTime() {
    return announcedTime;
  }

  public String getShareDesc() {
    return shareDesc;
  }

  public String getShareToast() {
    return shareToast;
  }

  public String getShareImgBefore() {
    return shareImgBefore;
  }

  public String getShareImgAfter() {
    return shareImgAfter;
  }

  /** Comma-separated dates, e.g. "2026-12-18,2026-12-19". */
  public String getJobDate() {
    return jobDate;
  }

  public String getJobDateDesc() {
    return jobDateDesc;
  }

  public String getJobTime() {
    return jobTime;
  }

  public String getAddressBuilding() {
    return addressBuilding;
  }

  public String getAddressDetail() {
    return addressDetail;
  }

  public String getPartJobLogo() {
    return partJobLogo;
  }

  public String getShareUrl() {
    return shareUrl;
  }

  public String getMiniAppShare() {
    return miniAppShare;
  }

  public String getJobDesc() {
    return jobDesc;
  }

  public String getBonus() {
    return bonus;
  }

  public String getWelfare() {
    return welfare;
  }

  public String getSalaryTicketDesc() {
    return salaryTicketDesc;
  }

  public String getInterviewAddress() {
    return interviewAddress;
  }

  public String getInterviewTime() {
    return interviewTime;
  }

  public String getChannelTips() {
    return channelTips;
  }

  public String getQingtuanbaoProctionUrl() {
    return qingtuanbaoProctionUrl;
  }

  public long getActivityId() {
    return activityId;
  }

  public void setActivityId(long activityId) {
    this.activityId = activityId;
  }

  public List<SignUserEntity> getUsers() {
    return users;
  }

  public Company getCompany() {
    return company;
  }

  public Template getTemplate() {
    return template;
  }

  public KeyValue getCycleType() {
    return cycleType;
  }

  public KeyValue getClearingForm() {
    return clearingForm;
  }

  public KeyValue getSexRequire() {
    return sexRequire;
  }

  public CustomizeApplyProcess getCustomizeApplyProcess() {
    return customizeApplyProcess;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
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

  /** The employer. companyType 1 is a verified company, 2 a verified person. */
  public static class Company implements Serializable {
    private String name;
    private String logo;
    private int companyType;
    private long organizationId;
    public boolean companyWhite;

    public String getName() {
      return name;
    }

    public String getLogo() {
      return logo;
    }

    public int getCompanyType() {
      return companyType;
    }

    public long getOrganizationId() {
      return organizationId;
    }
  }

  /** The job's template; its id selects the confirm popup. */
  public static class Template implements Serializable {
    private long templateId;

    public long getTemplateId() {
      return templateId;
    }
  }

  /** A dictionary pair, e.g. sex requirement key "1" / value "男". */
  public static class KeyValue implements Serializable {
    private String key;
    private String value;

    public String getKey() {
      return key;
    }

    public String getValue() {
      return value;
    }
  }

  /** A job's own sign-up process; its button text replaces the standard one. */
  public static class CustomizeApplyProcess implements Serializable {
    public String applyButtonText;
  }

  /** One tag label. */
  public static class LabelStyle implements Serializable {
    public String labelName;
  }
}

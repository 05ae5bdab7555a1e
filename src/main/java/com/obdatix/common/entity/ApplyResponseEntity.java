package com.obdatix.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The reply of a sign-up: the jobs signed up for with their employers' contact, whether a fee is
 * due, the server's tips, and how many sign-ups succeeded or wait in a queue.
 */
public class ApplyResponseEntity implements Serializable {
  public boolean feeApply;
  private String tips;
  private int queueCount;
  private int successCount;
  private String jobWeChatIcon;
  private List<PartJobList> partJobList;

  public String getTips() {
    return tips;
  }

  public void setTips(String tips) {
    this.tips = tips;
  }

  public boolean isFeeApply() {
    return feeApply;
  }

  /** Places before the user's once the job is full; 0 when signed up outright. */
  public int getQueueCount() {
    return queueCount;
  }

  public int getSuccessCount() {
    return successCount;
  }

  /** The QR code image of the employer's WeChat; "" when none. */
  public String getJobWeChatIcon() {
    return jobWeChatIcon;
  }

  public List<PartJobList> getPartJobList() {
    return partJobList;
  }

  /** One job signed up for, the id of its sign-up and how to contact its employer. */
  public static class PartJobList implements Serializable {
    private long partJobId;
    private long partJobApplyId;
    private int contactWay;
    private String contactNo;
    private boolean whiteCompany;
    private String wechatLink;
    /** Set on the device once the user contacted this employer. */
    public boolean isClick;

    public long getPartJobId() {
      return partJobId;
    }

    public long getPartJobApplyId() {
      return partJobApplyId;
    }

    /** 1 QQ, 2 WeChat, 3 QQ group, 4 public account, 5 phone; 0 chat only. */
    public int getContactWay() {
      return contactWay;
    }

    public String getContactNo() {
      return contactNo;
    }

    public boolean isWhiteCompany() {
      return whiteCompany;
    }

    /** The public account's page opened in the mini program; "" for none. */
    public String getWechatLink() {
      return wechatLink;
    }
  }
}

package com.obdatix.common.entity;

import java.io.Serializable;
import java.util.List;

/** The reply of a sign-up: the jobs signed up for, whether a fee is due, and the server's tips. */
public class ApplyResponseEntity implements Serializable {
  public boolean feeApply;
  private String tips;
  private List<PartJobList> partJobList;

  public String getTips() {
    return tips;
  }

  public void setTips(String tips) {
    this.tips = tips;
  }

  public List<PartJobList> getPartJobList() {
    return partJobList;
  }

  /** One job signed up for and the id of its sign-up. */
  public static class PartJobList implements Serializable {
    private long partJobId;
    private long partJobApplyId;
    private int contactWay;

    public long getPartJobId() {
      return partJobId;
    }

    public long getPartJobApplyId() {
      return partJobApplyId;
    }

    public int getContactWay() {
      return contactWay;
    }
  }
}

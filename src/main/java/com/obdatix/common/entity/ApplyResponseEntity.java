package com.obdatix.common.entity;

import java.io.Serializable;
import java.util.List;

/** The answer of a sign-up: the sign-ups made and whether a fee is to be paid. */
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

    public long getPartJobId() {
      return partJobId;
    }

    public long getPartJobApplyId() {
      return partJobApplyId;
    }
  }
}

package com.obdatix.common.entity;

import java.io.Serializable;
import java.util.List;

/** The reply to a sign-up: the applications made and whether a fee is due. */
public class ApplyResponseEntity implements Serializable {
  private List<PartJobList> partJobList;
  private boolean feeApply;
  private String tips;

  public List<PartJobList> getPartJobList() {
    return partJobList;
  }

  public boolean isFeeApply() {
    return feeApply;
  }

  public String getTips() {
    return tips;
  }

  public void setTips(String tips) {
    this.tips = tips;
  }

  /** One application of the sign-up. */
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

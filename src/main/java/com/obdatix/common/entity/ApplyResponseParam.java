package com.obdatix.common.entity;

import java.io.Serializable;

/** The reply of the sign-up check (what the user still has to fill in), the share texts of the success page and the extra chances to earn. */
public class ApplyResponseParam implements Serializable {
  public String name;
  public String mobile;
  public String sex;
  private int remainingApplyCount = -1;

  /** How many sign-ups the user has left today; -1 when the server sets no limit. */
  public int getRemainingApplyCount() {
    return remainingApplyCount;
  }

  private String announcedTime;
  private String shareDesc;
  private String shareToast;
  private int resumrApply;
  private int authApply;

  public void setName(String name) {
    this.name = name;
  }

  public void setAnnouncedTime(String announcedTime) {
    this.announcedTime = announcedTime;
  }

  public void setShareDesc(String shareDesc) {
    this.shareDesc = shareDesc;
  }

  public void setShareToast(String shareToast) {
    this.shareToast = shareToast;
  }

  /** Chances a completed resume adds. */
  public int getResumrApply() {
    return resumrApply;
  }

  /** Chances a verified identity adds. */
  public int getAuthApply() {
    return authApply;
  }
}

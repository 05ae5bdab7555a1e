package com.obdatix.common.entity;

import java.io.Serializable;

/** A job offered to choose from after a sign-up. */
public class SignChooseInfoEntity implements Serializable {
  public long partJobId;
  public String title;
}

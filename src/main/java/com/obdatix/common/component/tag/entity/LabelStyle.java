package com.obdatix.common.component.tag.entity;

import java.io.Serializable;

/** A tag label of a job. */
public class LabelStyle implements Serializable {
  public String labelName;
}

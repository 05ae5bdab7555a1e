package com.obdatix.common.component.tag.entity;

import java.io.Serializable;

/** A job label as the server sends it: its text. */
public class LabelStyle implements Serializable {
  public String labelName;
}

package com.obdatix.common.entity;

import java.io.Serializable;

/** A search hint: the word shown in the search bar and sent to the search page. */
public class HintDefaultEntity implements Serializable {
  public String keyword;
}

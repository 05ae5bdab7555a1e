package com.obdatix.common.entity;

import java.util.List;

/** One page of a list: its items and whether it is the last page. */
public class BaseList<T> {
  private List<T> results;
  private boolean isEnd;

  public List<T> getResults() {
    return results;
  }

  public boolean isIsEnd() {
    return isEnd;
  }
}

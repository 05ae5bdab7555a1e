package com.galrarel.customer.featured.entity;

import com.obdatix.common.entity.WorkEntity;

import java.util.List;

/** One page of a job list. */
public class WorkListEntity {
  private List<WorkEntity> results;
  private boolean isEnd;
  private int pageSize;

  public List<WorkEntity> getResults() {
    return results;
  }

  public boolean isEnd() {
    return isEnd;
  }

  public int getPageSize() {
    return pageSize;
  }
}

/*
 * Holds one page of jobs, read by Gson from module 1124's data: the job list, whether it is the
 * last page, the page size and a callback token, exposed through getters only.
 */
package com.galrarel.customer.featured.entity;

import com.obdatix.common.entity.WorkEntity;

import java.util.List;

/** The job block of module 1124: one page of jobs. */
public class WorkListEntity {
  private List<WorkEntity> results;
  private boolean isEnd;
  private int pageSize;
  private String callbackToken;

  public List<WorkEntity> getResults() {
    return results;
  }

  public boolean isEnd() {
    return isEnd;
  }

  public int getPageSize() {
    return pageSize;
  }

  public String getCallbackToken() {
    return callbackToken;
  }
}

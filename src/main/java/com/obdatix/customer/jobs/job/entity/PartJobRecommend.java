package com.obdatix.customer.jobs.job.entity;

import java.io.Serializable;
import java.util.List;

/** Jobs offered beside the one being signed up for. */
public class PartJobRecommend implements Serializable {
  public List<MultiFamousJobEntity> partJobRecommendList;
}

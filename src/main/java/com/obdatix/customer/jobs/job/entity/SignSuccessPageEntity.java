package com.obdatix.customer.jobs.job.entity;

import com.obdatix.common.entity.WorkEntity;

import java.util.List;

/** The sign-up success page's config: jobs recommended after the sign-up and the follow-service entry. */
public class SignSuccessPageEntity {
  public List<WorkEntity> recommendList;
  public FollowServiceConfigEntity followService;
}

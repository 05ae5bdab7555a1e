package com.obdatix.customer.jobs.job.entity;

import com.obdatix.common.entity.WorkEntity;

import java.util.List;

/** The today-action block of the home head: who signed up lately and today's jobs. */
public class NewTodayData {
  private final List<TodayMarqueeData> todayMarqueeData;
  private final List<WorkEntity> workEntityList;

  public NewTodayData(List<TodayMarqueeData> todayMarqueeData, List<WorkEntity> workEntityList) {
    this.todayMarqueeData = todayMarqueeData;
    this.workEntityList = workEntityList;
  }

  public List<TodayMarqueeData> getTodayMarqueeData() {
    return todayMarqueeData;
  }

  public List<WorkEntity> getWorkEntityList() {
    return workEntityList;
  }
}

package com.obdatix.customer.jobs.job.entity;

/** One line of the today marquee: a user's avatar and what they did. */
public class TodayMarqueeData {
  public String avatar;
  public String content;
}

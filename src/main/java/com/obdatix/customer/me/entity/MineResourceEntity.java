package com.obdatix.customer.me.entity;

import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

/** The mine page's resources: banners, icon entries, the to-do entries and the clock-in switch. */
public class MineResourceEntity {
  private List<JumpEntity> banners;
  private List<JumpEntity> icons;
  private List<JumpEntity> dfkList;
  private Boolean clockIn;

  public List<JumpEntity> getBanners() {
    return banners;
  }

  public List<JumpEntity> getIcons() {
    return icons;
  }

  public List<JumpEntity> getDfkList() {
    return dfkList;
  }

  public Boolean getClockIn() {
    return clockIn;
  }
}

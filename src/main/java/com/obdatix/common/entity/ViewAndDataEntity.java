package com.obdatix.common.entity;

import android.view.View;

import com.obdatix.common.route.entity.JumpEntity;

/** A bound item view waiting for its exposure report, with its position and resource. */
public class ViewAndDataEntity {
  public TrackPositionIdEntity mPositionIdEntity;
  public long mPositionThi;
  public View view;
  public JumpEntity jumpEntity;
  /** Whether the item was on screen at the last scan. */
  public boolean isShow;

  public ViewAndDataEntity(TrackPositionIdEntity positionIdEntity, long positionThi, View view, JumpEntity jumpEntity) {
    this.mPositionIdEntity = positionIdEntity;
    this.mPositionThi = positionThi;
    this.view = view;
    this.jumpEntity = jumpEntity;
  }
}

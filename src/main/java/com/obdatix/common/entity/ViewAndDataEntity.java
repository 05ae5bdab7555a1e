package com.obdatix.common.entity;

import android.view.View;

import com.obdatix.common.route.entity.JumpEntity;

/** A row shown on screen and what its exposure reports: position, view and item. */
public class ViewAndDataEntity {
  public TrackPositionIdEntity mPositionIdEntity;
  public Long mPositionThi;
  public View view;
  public JumpEntity jumpEntity;

  public ViewAndDataEntity(TrackPositionIdEntity positionIdEntity, long positionThi, View view, JumpEntity jumpEntity) {
    this.mPositionIdEntity = positionIdEntity;
    this.mPositionThi = positionThi;
    this.view = view;
    this.jumpEntity = jumpEntity;
  }
}

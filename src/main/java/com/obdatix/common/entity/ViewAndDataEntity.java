package com.obdatix.common.entity;

import android.view.View;

import com.obdatix.common.route.entity.JumpEntity;

/** A view registered for exposure tracking, with its position and the data it shows. */
public class ViewAndDataEntity {
  public TrackPositionIdEntity trackPositionIdEntity;
  public long positionThi;
  public View view;
  public JumpEntity jumpEntity;

  public ViewAndDataEntity(TrackPositionIdEntity trackPositionIdEntity, long positionThi, View view, JumpEntity jumpEntity) {
    this.trackPositionIdEntity = trackPositionIdEntity;
    this.positionThi = positionThi;
    this.view = view;
    this.jumpEntity = jumpEntity;
  }
}

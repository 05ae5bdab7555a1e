package com.obdatix.common.entity;

import android.view.View;

import com.obdatix.common.route.entity.JumpEntity;

/** An exposure record: the view shown at a position and the data it shows. */
public class ViewAndDataEntity {
  public TrackPositionIdEntity mPositionIdEntity;
  public long mPositionThi;
  public View view;
  public JumpEntity jumpEntity;

  public ViewAndDataEntity(TrackPositionIdEntity positionIdEntity, long positionThi, View view, JumpEntity jumpEntity) {
    this.mPositionIdEntity = positionIdEntity;
    this.mPositionThi = positionThi;
    this.view = view;
    this.jumpEntity = jumpEntity;
  }
}

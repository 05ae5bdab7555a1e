package com.obdatix.common.entity;

import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

/** Resources the server places inside the recommended list: its banners. */
public class LocationResources {
  public List<JumpEntity> banners;
}

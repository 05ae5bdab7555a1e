package com.galrarel.customer.featured.amodularization.entity;

import com.galrarel.customer.featured.entity.WorkListEntity;
import com.google.gson.reflect.TypeToken;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.BaseList;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.route.entity.JumpEntity;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One module of the featured tab's module-list reply: its id and its own reply. The data is read
 * by module: 1030 a page of resources, 1124 a job block, 1026 a resource list, 1063 a job's
 * detail, 1178 its sign-up switch.
 */
public class FeaturePageModleEntry extends ResponseDataObserver.TypedEntry {

  @Override
  protected Type dataType(int moduleId) {
    switch (moduleId) {
      case 1030:
        return new TypeToken<BaseList<JumpEntity>>() {}.getType();
      case 1124:
        return WorkListEntity.class;
      case 1026:
        return new TypeToken<List<JumpEntity>>() {}.getType();
      case 1063:
        return WorkDetailEntity.class;
      case 1178:
        return ApplySwitchEntity.class;
      default:
        return null;
    }
  }
}

package com.obdatix.customer.jobs.homepage.amodularization.entity;

import android.util.SparseArray;

import com.galrarel.customer.featured.entity.WorkListEntity;
import com.google.gson.reflect.TypeToken;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.LocationResources;
import com.obdatix.common.entity.TabConfigResp;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.entity.NewerInfoResp;
import com.obdatix.customer.jobs.job.entity.TodayMarqueeData;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

/** One module of the home module-list reply: its id and its own reply. */
public class HomePageModleEntry extends ResponseDataObserver.TypedEntry {
  /** The data type each home module carries. */
  private static final SparseArray<Type> TYPES = new SparseArray<>();

  static {
    Type jumps = new TypeToken<List<JumpEntity>>() {}.getType();
    TYPES.put(1077, jumps);
    TYPES.put(1078, jumps);
    TYPES.put(1008, jumps);
    TYPES.put(1089, jumps);
    TYPES.put(1176, JumpEntity.class);
    TYPES.put(1124, WorkListEntity.class);
    TYPES.put(1166, WorkListEntity.class);
    TYPES.put(1014, LocationResources.class);
    TYPES.put(1167, NewerInfoResp.class);
    TYPES.put(1200, new TypeToken<List<TodayMarqueeData>>() {}.getType());
    TYPES.put(1130, new TypeToken<Map<String, ConfirmPopInfo>>() {}.getType());
    TYPES.put(1063, WorkDetailEntity.class);
    TYPES.put(1178, ApplySwitchEntity.class);
    TYPES.put(1169, TabConfigResp.class);
    // The job list of a home tab (styles 2 and 4 name it in their tab config).
    TYPES.put(1170, WorkListEntity.class);
    // The job list of a fixed tab of style 6, by tag.
    TYPES.put(1171, WorkListEntity.class);
  }

  @Override
  protected Type dataType(int moduleId) {
    return TYPES.get(moduleId);
  }
}

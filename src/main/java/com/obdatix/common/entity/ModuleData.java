package com.obdatix.common.entity;

import com.galrarel.customer.featured.entity.WorkListEntity;

/** The payload of a module-info module: the page of jobs of a list module. */
public class ModuleData {
  private WorkListEntity data;

  public Object getData() {
    return data;
  }
}

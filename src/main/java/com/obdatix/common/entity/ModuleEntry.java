package com.obdatix.common.entity;

/** One module of a module-info reply: its id and its payload. */
public class ModuleEntry {
  private int moduleId;
  private ModuleData mainData;

  public int getModuleId() {
    return moduleId;
  }

  /** Null when the server refused the module. */
  public ModuleData getMainData() {
    return mainData;
  }
}

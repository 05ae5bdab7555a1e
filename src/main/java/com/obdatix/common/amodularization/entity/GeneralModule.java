package com.obdatix.common.amodularization.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A module-list request: the modules asked for, each with its id and params. */
public class GeneralModule {
  private final List<JSONObject> modules = new ArrayList<>();

  public void addModule(int moduleId, Map<String, String> params) {
    JSONObject module = new JSONObject(true);
    module.put("moduleId", moduleId);
    module.put("params", params == null ? new HashMap<String, String>() : params);
    modules.add(module);
  }

  /** The JSON list of the modules, as the module-list path takes it. */
  public String getModuleJsonData() {
    return JSON.toJSONString(modules);
  }
}

package com.obdatix.common.amodularization.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** A module-list request: the modules a page asks for, each with its own params. */
public class GeneralModule {
  private final JSONArray modules = new JSONArray();

  public void addModule(int moduleId) {
    addModule(moduleId, new HashMap<String, String>());
  }

  public void addModule(int moduleId, Map<String, String> params) {
    JSONObject module = new JSONObject(true);
    module.put("moduleId", moduleId);
    module.put("params", params);
    modules.add(module);
  }

  /** The modules as the JSON the server reads. */
  public String getModuleJsonData() {
    return JSON.toJSONString(modules);
  }
}

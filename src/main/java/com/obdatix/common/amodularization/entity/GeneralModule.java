package com.obdatix.common.amodularization.entity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The modules one module-list request asks for, each by id with its params; sent as the JSON list
 * [{"moduleId": 1030, "params": {...}}, ...].
 */
public class GeneralModule {
  private final List<Map<String, Object>> modules = new ArrayList<>();

  public void addModule(int moduleId) {
    addModule(moduleId, new HashMap<>());
  }

  public void addModule(int moduleId, Map<String, String> params) {
    Map<String, Object> module = new LinkedHashMap<>();
    module.put("moduleId", moduleId);
    module.put("params", params == null ? new HashMap<>() : params);
    modules.add(module);
  }

  public String getModuleJsonData() {
    return new Gson().toJson(modules);
  }
}

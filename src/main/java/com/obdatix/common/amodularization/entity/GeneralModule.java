package com.obdatix.common.amodularization.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A module-list request: the modules asked for, each with its params. The common params (set
 * at start) go into every module's params.
 */
public class GeneralModule {
  private static final Map<String, String> commonParams = new LinkedHashMap<>();
  private final Map<Integer, Map<String, String>> modules = new LinkedHashMap<>();

  public static void addCommonParams(String key, String value) {
    commonParams.put(key, value);
  }

  public void addModule(int moduleId) {
    addModule(moduleId, null);
  }

  public void addModule(int moduleId, Map<String, String> params) {
    modules.put(moduleId, params);
  }

  /** The modules as JSON: [{"moduleId": id, "params": {...}}, ...]. */
  public String getModuleJsonData() {
    return toJson(modules, commonParams);
  }

  private static String toJson(Map<Integer, Map<String, String>> modules, Map<String, String> common) {
    JSONArray list = new JSONArray();
    for (Map.Entry<Integer, Map<String, String>> module : modules.entrySet()) {
      JSONObject params = new JSONObject(new LinkedHashMap<>(common));
      if (module.getValue() != null) {
        params.putAll(module.getValue());
      }
      JSONObject item = new JSONObject(true);
      item.put("moduleId", module.getKey());
      item.put("params", params);
      list.add(item);
    }
    return JSON.toJSONString(list);
  }
}

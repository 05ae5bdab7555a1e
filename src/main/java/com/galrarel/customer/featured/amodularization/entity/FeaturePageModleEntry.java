package com.galrarel.customer.featured.amodularization.entity;

import com.galrarel.customer.featured.entity.WorkListEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdatix.common.amodularization.observer.ResponseDataObserver;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.BaseList;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.lang.reflect.Type;
import java.util.List;

/**
 * One module of the featured tab's module-list reply: its id and its own reply. The data is read
 * by module: 1030 a page of resources, 1124 a job block, 1026 a resource list, 1063 a job's
 * detail, 1178 its sign-up switch.
 */
public class FeaturePageModleEntry implements ResponseDataObserver.Entry {
  private int moduleId;
  private Boolean success;
  private Integer code;
  private String msg;
  private JsonElement data;

  @Override
  public int getModuleId() {
    return moduleId;
  }

  @Override
  public BaseResponse<?> toResponse() {
    BaseResponse<Object> response = new BaseResponse<>();
    response.setSuccess(success);
    response.setCode(code);
    response.setMsg(msg);
    Type type = dataType(moduleId);
    if (data != null && !data.isJsonNull() && type != null) {
      response.setData(new Gson().fromJson(data, type));
    }
    return response;
  }

  private static Type dataType(int moduleId) {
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

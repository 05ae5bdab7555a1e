package com.obdatix.common.amodularization.observer;

import android.content.Context;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Observer of a module-list reply: hands each module's own reply, keyed by module id, to
 * {@link #onResult}. A module that was not answered is absent.
 */
public abstract class ResponseDataObserver<E extends ResponseDataObserver.Entry>
    extends ToastObserver<BaseResponse<List<E>>> {

  /** One module of a module-list reply. */
  public interface Entry {
    int getModuleId();

    /** The module's reply, its data read as the type this module carries. */
    BaseResponse<?> toResponse();
  }

  /**
   * A module's reply as the server sends it, its data kept raw until {@link #toResponse} reads it
   * as the type {@link #dataType} names for the module (none: the reply carries no data).
   */
  public abstract static class TypedEntry implements Entry {
    private int moduleId;
    private Boolean success;
    private Integer code;
    private String msg;
    private JsonElement data;

    protected abstract Type dataType(int moduleId);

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
  }

  public ResponseDataObserver(Context context) {
    super(context);
  }

  public abstract void onResult(SparseArray<BaseResponse<?>> datas);

  @Override
  public void onNext(BaseResponse<List<E>> response) {
    SparseArray<BaseResponse<?>> byModule = new SparseArray<>();
    if (response != null && response.getData() != null) {
      for (E entry : response.getData()) {
        if (entry != null) {
          byModule.put(entry.getModuleId(), entry.toResponse());
        }
      }
    }
    onResult(byModule);
  }

  @Override
  public void onComplete() {}
}

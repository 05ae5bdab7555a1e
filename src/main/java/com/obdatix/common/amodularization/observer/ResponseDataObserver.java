package com.obdatix.common.amodularization.observer;

import android.content.Context;
import android.util.SparseArray;

import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;

import java.util.List;

/** Observer of a module-list reply: hands over each module's own reply keyed by module id. */
public abstract class ResponseDataObserver<T extends ResponseDataObserver.Entry> extends BaseObserver<BaseResponse<List<T>>> {
  /** One module of a module-list reply. */
  public interface Entry {
    int getModuleId();

    /** The module's own reply, its data read as the type the module carries. */
    BaseResponse<?> toResponse();
  }

  public ResponseDataObserver(Context context) {
    super(context);
  }

  @Override
  public void onNext(BaseResponse<List<T>> response) {
    SparseArray<BaseResponse<?>> byModule = new SparseArray<>();
    if (response != null && response.getData() != null) {
      for (T entry : response.getData()) {
        if (entry != null) {
          byModule.put(entry.getModuleId(), entry.toResponse());
        }
      }
    }
    onResult(byModule);
  }

  @Override
  public void onComplete() {}

  public abstract void onResult(SparseArray<BaseResponse<?>> resultArray);
}

package com.obdatix.common.amodularization.observer;

import android.content.Context;
import android.util.SparseArray;

import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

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

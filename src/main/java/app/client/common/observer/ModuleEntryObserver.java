/*
 * Turns each module-info reply into a SparseArray keyed by module id and passes it to onResult.
 * Errors are only logged, so onResult is not called for a failed request.
 */
package app.client.common.observer;

import android.util.SparseArray;

import com.obdatix.common.entity.ModuleEntry;
import com.obdatix.disciplehttp.response.BaseResponse;

import java.util.List;

import core.log.AppLog;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Observer of a module-info reply: hands its modules, keyed by module id, to {@link #onResult}. */
public abstract class ModuleEntryObserver implements Observer<BaseResponse<List<ModuleEntry>>> {
  public abstract void onResult(SparseArray<ModuleEntry> datas);

  @Override
  public void onSubscribe(Disposable d) {}

  @Override
  public void onNext(BaseResponse<List<ModuleEntry>> response) {
    SparseArray<ModuleEntry> byModule = new SparseArray<>();
    // Null data yields an empty array; when entries share a module id, the last one is kept.
    if (response.getData() != null) {
      for (ModuleEntry entry : response.getData()) {
        byModule.put(entry.getModuleId(), entry);
      }
    }
    onResult(byModule);
  }

  @Override
  public void onError(Throwable e) {
    AppLog.d("module info failed: " + e);
  }

  @Override
  public void onComplete() {}
}

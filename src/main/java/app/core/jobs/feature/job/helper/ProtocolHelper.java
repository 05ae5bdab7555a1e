package app.core.jobs.feature.job.helper;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.component.dialog.CommonNormalDialog;
import com.obdatix.common.component.dialog.ConfirmDialog;
import com.obdatix.common.entity.ApplySwitchEntity;
import com.obdatix.common.entity.WorkDetailEntity;
import com.obdatix.common.http.DefaultTransformer;
import com.obdatix.customer.jobs.job.entity.ConfirmPopInfo;
import com.obdatix.customer.jobs.job.service.WorkDetailApi;
import com.obdatix.disciplehttp.response.BaseResponse;
import com.obdatix.disciplehttp.subscribe.BaseObserver;
import com.obdatix.disciplehttp.subscribe.ToastObserver;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.reflect.TypeToken;

import core.http.ApiFactory;
import core.lib.base.mvp.BaseView;

/**
 * The sign-up of a detail page's job or of a job recommended on it: the template's confirm
 * popup, if the job has one, then the validation its listener asks for.
 */
public class ProtocolHelper {
  private final Context context;
  private final RelativeLayout root;
  private final BaseView<?> view;
  private final long pageId;
  private ProtocolValidateListener validateListener;
  private Map<String, ConfirmPopInfo> confirmPopInfoMap;
  private WorkDetailEntity workDetailEntity;

  /** Asked to validate and sign up for entity; isGetValid tells whether a popup was agreed to. */
  public interface ProtocolValidateListener {
    void onValidate(boolean isGetValid, WorkDetailEntity entity);
  }

  public ProtocolHelper(Context context, RelativeLayout root, BaseView<?> view, long pageId) {
    this.context = context;
    this.root = root;
    this.view = view;
    this.pageId = pageId;
  }

  public void setProtocolValidateListener(ProtocolValidateListener listener) {
    validateListener = listener;
  }

  public void setConfirmPopInfoMap(Map<String, ConfirmPopInfo> map) {
    confirmPopInfoMap = map;
  }

  /** Loads the confirm popups by template id (module 1130) and keeps them. */
  public void getConfirmPopInfo() {
    GeneralModule module = new GeneralModule();
    Map<String, String> params = new HashMap<>();
    params.put("id", "4");
    module.addModule(1130, params);
    ApiFactory.create(WorkDetailApi.class).getModuleList(module.getModuleJsonData())
        .compose(new DefaultTransformer<>(context))
        .compose(view.bindToLifecycle())
        .subscribe(new BaseObserver<BaseResponse<JsonArray>>(context) {
          @Override
          public void onNext(BaseResponse<JsonArray> response) {
            JsonObject envelope = moduleEnvelope(response.getData(), 1130);
            JsonElement data = envelope == null ? null : envelope.get("data");
            if (data == null || !data.isJsonObject()) {
              return;
            }
            Map<String, ConfirmPopInfo> map = new Gson().fromJson(data, new TypeToken<Map<String, ConfirmPopInfo>>() {}.getType());
            if (map != null && map.size() > 0) {
              setConfirmPopInfoMap(map);
            }
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /** The job being signed up for. */
  public WorkDetailEntity getWorkDetailEntity() {
    return workDetailEntity;
  }

  /** Signs up for detail: through its template's confirm popup when it has one. */
  public void apply(WorkDetailEntity detail, ApplySwitchEntity applySwitch) {
    workDetailEntity = detail;
    ConfirmPopInfo popInfo = null;
    if (confirmPopInfoMap != null && detail.getTemplate() != null) {
      popInfo = confirmPopInfoMap.get(String.valueOf(detail.getTemplate().getTemplateId()));
    }
    if (popInfo == null) {
      validateListener.onValidate(false, detail);
      return;
    }
    view.hideProgress();
    ConfirmDialog dialog = new ConfirmDialog(context);
    dialog.initDataOnce(popInfo.title, popInfo.content, "再想想", "确认报名", new CommonNormalDialog.OnDialogClickListener() {
      @Override
      public void onPositiveBtnClick(CommonNormalDialog d) {
        d.dismiss();
        view.showProgress();
        validateListener.onValidate(true, detail);
      }

      @Override
      public void onPositiveBtnShow(CommonNormalDialog d) {
      }
    });
    dialog.show();
  }

  /**
   * Signs up for a job recommended on the page: loads its detail (module 1063) and sign-up switch
   * (module 1178), then applies as for the page's own job.
   */
  public void getBossAccountIdId(String partJobId, int requestCode) {
    GeneralModule module = new GeneralModule();
    Map<String, String> paramDetail = new HashMap<>();
    paramDetail.put("partJobId", partJobId);
    paramDetail.put("clickList", "common");
    module.addModule(1063, paramDetail);
    Map<String, String> paramSwitch = new HashMap<>();
    paramSwitch.put("partJobId", partJobId);
    module.addModule(1178, paramSwitch);
    view.showProgress();
    ApiFactory.create(WorkDetailApi.class).getModuleList(module.getModuleJsonData())
        .compose(new DefaultTransformer<>(context))
        .compose(view.bindToLifecycle())
        .subscribe(new ToastObserver<BaseResponse<JsonArray>>(context) {
          @Override
          public void onNext(BaseResponse<JsonArray> response) {
            WorkDetailEntity detail = moduleData(response.getData(), 1063, WorkDetailEntity.class);
            ApplySwitchEntity applySwitch = moduleData(response.getData(), 1178, ApplySwitchEntity.class);
            if (detail == null) {
              view.hideProgress();
              return;
            }
            apply(detail, applySwitch == null ? new ApplySwitchEntity() : applySwitch);
          }

          @Override
          public void onError(Throwable e) {
            super.onError(e);
            view.hideProgress();
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /** The page came back: nothing is pending here. */
  public void onPageResume() {
  }

  /** The data of a successful module of a module-list reply, or null. */
  public static <T> T moduleData(JsonArray reply, int moduleId, Class<T> type) {
    JsonObject envelope = moduleEnvelope(reply, moduleId);
    if (envelope == null) {
      return null;
    }
    JsonElement success = envelope.get("success");
    JsonElement data = envelope.get("data");
    if (success == null || !success.getAsBoolean() || data == null || data.isJsonNull()) {
      return null;
    }
    return new Gson().fromJson(data, type);
  }

  /** The envelope of a module in a module-list reply, or null. */
  public static JsonObject moduleEnvelope(JsonArray reply, int moduleId) {
    for (int i = 0; reply != null && i < reply.size(); i++) {
      JsonObject envelope = reply.get(i).getAsJsonObject();
      if (envelope.has("moduleId") && envelope.get("moduleId").getAsInt() == moduleId) {
        return envelope;
      }
    }
    return null;
  }
}

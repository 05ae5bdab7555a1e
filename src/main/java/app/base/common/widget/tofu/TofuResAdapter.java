package app.base.common.widget.tofu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.view.component.TofuBlockView;

import java.util.List;

/** The entries of a tofu row; the page sizes and places each block and names its trace. */
public abstract class TofuResAdapter {
  private final List<JumpEntity> datas;

  public TofuResAdapter(List<JumpEntity> datas) {
    this.datas = datas;
  }

  public List<JumpEntity> getDatas() {
    return datas;
  }

  public abstract void viewConfig(@NonNull TofuBlockView view, int pos);

  @Nullable
  public abstract TraceData getTraceData(int pos);
}

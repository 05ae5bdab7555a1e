package app.base.common.widget.tofu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.view.component.TofuBlockView;

import java.util.List;

/** The entries of a tofu row; the page sizes and lays out each block and names its trace. */
public abstract class TofuResAdapter {
  private final List<JumpEntity> datas;

  public TofuResAdapter(List<JumpEntity> datas) {
    this.datas = datas;
  }

  public List<JumpEntity> getDatas() {
    return datas;
  }

  /** Sets the block's title styles and its layout params (a LinearLayout's). */
  public abstract void viewConfig(@NonNull TofuBlockView view, int position);

  /** The exposure and click trace of the block, or null for none. */
  @Nullable
  public abstract TraceData getTraceData(int position);
}

package shared.app.common.view.transformer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.view.component.TransformerBlockView;

import java.util.List;

/** The entries of a transformer row; the page sizes and places each tile and names its trace. */
public abstract class TransformerBlockAdapter {
  private final List<JumpEntity> datas;

  public TransformerBlockAdapter(List<JumpEntity> datas) {
    this.datas = datas;
  }

  public List<JumpEntity> getDatas() {
    return datas;
  }

  public abstract void viewConfig(@NonNull TransformerBlockView view, int position);

  @Nullable
  public abstract TraceData getTraceData(int position);
}

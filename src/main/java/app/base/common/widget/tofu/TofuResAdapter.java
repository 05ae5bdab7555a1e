package app.base.common.widget.tofu;

import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.view.component.BlockRowAdapter;
import com.obdatix.common.view.component.TofuBlockView;

import java.util.List;

/** The entries of a tofu row; the page sizes and places each block and names its trace. */
public abstract class TofuResAdapter extends BlockRowAdapter<TofuBlockView> {
  public TofuResAdapter(List<JumpEntity> datas) {
    super(datas);
  }
}

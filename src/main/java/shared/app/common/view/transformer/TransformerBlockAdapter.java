package shared.app.common.view.transformer;

import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.view.component.BlockRowAdapter;
import com.obdatix.common.view.component.TransformerBlockView;

import java.util.List;

/** The entries of a transformer row; the page sizes and places each tile and names its trace. */
public abstract class TransformerBlockAdapter extends BlockRowAdapter<TransformerBlockView> {
  public TransformerBlockAdapter(List<JumpEntity> datas) {
    super(datas);
  }
}

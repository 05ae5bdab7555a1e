package com.obdatix.common.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.obdatix.common.route.entity.JumpEntity;

/** A row of transformer tiles, one per entry of its adapter; a tap opens the entry. */
public class TransformerBlockContainer extends BlockRowContainer<TransformerBlockView> {
  public TransformerBlockContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected TransformerBlockView newBlock(JumpEntity entry) {
    TransformerBlockView tile = new TransformerBlockView(getContext());
    tile.bind(entry);
    return tile;
  }
}

package com.obdatix.common.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.obdatix.common.route.entity.JumpEntity;

/** A row of tofu blocks, one per entry of its adapter; a tap opens the entry. */
public class TofuBlockContainer extends BlockRowContainer<TofuBlockView> {
  public TofuBlockContainer(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected TofuBlockView newBlock(JumpEntity entry) {
    TofuBlockView block = new TofuBlockView(getContext());
    block.bind(entry);
    return block;
  }
}

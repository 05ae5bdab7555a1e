package com.obdatix.common.view.component;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obdatix.common.dataengine.bean.TraceData;
import com.obdatix.common.route.entity.JumpEntity;

import java.util.List;

/** The entries of a row of blocks; the page sizes and places each block and names its trace. */
public abstract class BlockRowAdapter<V extends View> {
  private final List<JumpEntity> datas;

  public BlockRowAdapter(List<JumpEntity> datas) {
    this.datas = datas;
  }

  public List<JumpEntity> getDatas() {
    return datas;
  }

  public abstract void viewConfig(@NonNull V view, int position);

  @Nullable
  public abstract TraceData getTraceData(int position);
}

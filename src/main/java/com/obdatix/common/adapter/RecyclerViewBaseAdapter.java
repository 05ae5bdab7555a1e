package com.obdatix.common.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over one list of items. */
public abstract class RecyclerViewBaseAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> {
  protected final List<T> dataList = new ArrayList<>();

  /** Shows these items instead of the current ones. */
  public void updateDataSet(List<T> data) {
    dataList.clear();
    if (data != null) {
      dataList.addAll(data);
    }
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }

  @Override
  public void onBindViewHolder(@NonNull VH holder, int position) {}
}

package com.obdatix.common.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;

import java.util.ArrayList;
import java.util.List;

/** A block of a vlayout page showing a list of items; the list object stays the same for life. */
public abstract class RecyclerViewBaseDelegateAdapter<T> extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
  protected final List<T> dataSet = new ArrayList<>();

  /** Shows these items instead of the current ones. */
  public void updateDataSet(List<T> data) {
    dataSet.clear();
    if (data != null) {
      dataSet.addAll(data);
    }
    notifyDataSetChanged();
  }

  /** Shows this one item instead of the current ones. */
  public void updateDataSet(T item) {
    dataSet.clear();
    if (item != null) {
      dataSet.add(item);
    }
    notifyDataSetChanged();
  }

  /** Adds the items after the current ones. */
  public void addDataSet(List<T> data) {
    if (data != null && !data.isEmpty()) {
      int start = dataSet.size();
      dataSet.addAll(data);
      notifyItemRangeInserted(start, data.size());
    }
  }

  @Override
  public int getItemCount() {
    return dataSet.size();
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {}
}

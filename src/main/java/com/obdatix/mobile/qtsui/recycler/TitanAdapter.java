/*
 * Forwards each RecyclerView callback to an abstract counterpart, so the subclass makes, binds,
 * types and ids the rows. The adapter itself only keeps the list and reports its size.
 */
package com.obdatix.mobile.qtsui.recycler;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over one list of items, its rows made and bound by the subclass. */
public abstract class TitanAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  protected List<T> dataList = new ArrayList<>();

  public abstract RecyclerView.ViewHolder onCreateAdapterViewHolder(ViewGroup parent, int viewType);

  public abstract void onBindAdapterViewHolder(RecyclerView.ViewHolder holder, int position);

  public abstract int getAdapterItemViewType(int position);

  public abstract long getAdapterItemId(int position);

  /** Shows these items instead of the current ones. */
  public void setDatas(List<T> items) {
    // Copied, so later changes to the caller's list don't reach the adapter unnoticed; null gives
    // an empty list, so getItemCount returns 0.
    dataList = items == null ? new ArrayList<>() : new ArrayList<>(items);
    // Rebinds every row, since nothing here tracks which items changed.
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return onCreateAdapterViewHolder(parent, viewType);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    onBindAdapterViewHolder(holder, position);
  }

  @Override
  public int getItemViewType(int position) {
    return getAdapterItemViewType(position);
  }

  /**
   * RecyclerView only reads ids when stable ids are turned on with setHasStableIds.
   */
  @Override
  public long getItemId(int position) {
    return getAdapterItemId(position);
  }

  @Override
  public int getItemCount() {
    return dataList.size();
  }
}

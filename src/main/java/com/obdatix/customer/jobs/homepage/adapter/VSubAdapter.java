/*
 * A vlayout sub-adapter that yields count empty rows, laid out by the LayoutHelper it was given.
 * Each row is a bare View with nothing to bind, so its look comes only from the helper.
 */
package com.obdatix.customer.jobs.homepage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

/** A sub-adapter of blank rows: the frame a banner page is laid out in. */
public class VSubAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
  private final Context context;
  private final LayoutHelper layoutHelper;
  private final int count;

  public VSubAdapter(Context context, LayoutHelper layoutHelper, int count) {
    this.context = context;
    this.layoutHelper = layoutHelper;
    this.count = count;
  }

  @Override
  public LayoutHelper onCreateLayoutHelper() {
    // Returns the same helper instance on every call, so settings the caller made on it apply.
    return layoutHelper;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new RecyclerView.ViewHolder(new View(context)) {};
  }

  /**
   * Binding is empty because the rows have no content.
   */
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {}

  @Override
  public int getItemCount() {
    return count;
  }
}

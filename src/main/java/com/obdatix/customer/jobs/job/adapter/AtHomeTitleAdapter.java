/*
 * A vlayout section that shows the title of each AtHomeTitleBean in the inflated title row. It is
 * placed with a SingleLayoutHelper and tagged with one fixed view type.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.obdatix.common.adapter.RecyclerViewBaseDelegateAdapter;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.job.entity.AtHomeTitleBean;

/** The title row above a block of the home page. */
public class AtHomeTitleAdapter extends RecyclerViewBaseDelegateAdapter<AtHomeTitleBean> {
  @Override
  public LayoutHelper onCreateLayoutHelper() {
    return new SingleLayoutHelper();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_home_title, parent, false)) {};
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    TextView title = holder.itemView.findViewById(R.id.title);
    // Reads the bean at this position from the base class's dataSet.
    title.setText(dataSet.get(position).getTitle());
  }

  @Override
  public int getItemViewType(int position) {
    // A fixed type, kept apart from the 25 and 42 used by the other home adapters.
    return 39;
  }
}

/*
 * A one-row vlayout footer whose text shows either the loading message or the end message, chosen
 * by the end flag. setEnd stores the flag and refreshes the row so the change shows at once.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.obdatix.customer.jobs.R;

/** The footer of the home list: "loading more" while pages follow, "no more" at the end. */
public class AtHomeLoadMoreAdapter extends DelegateAdapter.Adapter<AtHomeLoadMoreAdapter.LoadMoreVH> {
  /**
   * False until setEnd, so a new footer reads as loading.
   */
  private boolean end;

  public void setEnd(boolean end) {
    this.end = end;
    notifyDataSetChanged();
  }

  @Override
  public LayoutHelper onCreateLayoutHelper() {
    return new SingleLayoutHelper();
  }

  @NonNull
  @Override
  public LoadMoreVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new LoadMoreVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_home_load_more, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull LoadMoreVH holder, int position) {
    holder.textView.setText(end ? R.string.home_load_more_end : R.string.home_load_more_loading);
  }

  @Override
  public int getItemCount() {
    return 1;
  }

  @Override
  public int getItemViewType(int position) {
    // A fixed view type, different from the 25 and 39 returned by the perfect-job and title
    // adapters.
    return 42;
  }

  static class LoadMoreVH extends RecyclerView.ViewHolder {
    final TextView textView;

    LoadMoreVH(View itemView) {
      super(itemView);
      textView = itemView.findViewById(R.id.tv_load_more);
    }
  }
}

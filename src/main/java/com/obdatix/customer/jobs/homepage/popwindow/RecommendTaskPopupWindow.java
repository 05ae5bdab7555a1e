/*
 * A full-screen, focusable popup over a translucent backdrop that lists at most three jobs in a
 * RecyclerView. updateList copies the leading entries into the popup's own list and refreshes the
 * adapter, and each row is drawn by the row view holder with its position. Tapping a row opens the
 * job-detail route for that job and closes the popup; the close icon only closes it.
 */
package com.obdatix.customer.jobs.homepage.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdatix.common.entity.WorkEntity;
import com.obdatix.customer.jobs.R;
import com.obdatix.customer.jobs.homepage.viewholder.RecommendTaskVH;

import java.util.ArrayList;
import java.util.List;

import app.work.lib.route.nav.impl.ArouterNavigator;

/** The recommended-task popup: the top jobs by money paid out; a row opens its job. */
public class RecommendTaskPopupWindow extends PopupWindow {
  private final List<WorkEntity> tasks = new ArrayList<>();
  private final RecyclerView.Adapter<RecommendTaskVH> adapter;
  private final TextView titleView;

  public RecommendTaskPopupWindow(Context context) {
    // The layout is inflated without a parent, so its root layout params are not applied; the
    // window size comes from the MATCH_PARENT arguments.
    super(LayoutInflater.from(context).inflate(R.layout.popup_recommend_task, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
    setBackgroundDrawable(new ColorDrawable(0x99000000));
    View root = getContentView();
    titleView = root.findViewById(R.id.title);
    RecyclerView list = root.findViewById(R.id.recycler_view);
    list.setLayoutManager(new LinearLayoutManager(context));
    adapter = new RecyclerView.Adapter<RecommendTaskVH>() {
      @NonNull
      @Override
      public RecommendTaskVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecommendTaskVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_task, parent, false));
      }

      @Override
      public void onBindViewHolder(@NonNull RecommendTaskVH holder, int position) {
        WorkEntity item = tasks.get(position);
        holder.render(item, position);
        // The listener captures this row's item, so a recycled row gets a fresh listener on each
        // bind.
        holder.itemView.setOnClickListener(v -> {
          // Passes the job id and its algorithm strategy id, with an empty apply source type.
          ArouterNavigator.newInstance("/jobs/workdetail").withLong("partJobId", item.getPartJobId())
              .withString("algorithmStrategyId", item.algorithmStrategyId).withString("applySourceType", "").navigation();
          dismiss();
        });
      }

      @Override
      public int getItemCount() {
        return tasks.size();
      }
    };
    list.setAdapter(adapter);
    root.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
  }

  /** Sets the popup's texts. */
  public void updateContent() {
    titleView.setText(R.string.home_recommend_task_title);
  }

  public void updateList(List<WorkEntity> list) {
    tasks.clear();
    // Keeps only the first three: 5 jobs give rows 0 to 2, and 2 jobs give 2 rows. The list must
    // not be null, and its elements are copied into tasks, so later changes to it are not seen
    // here.
    tasks.addAll(list.size() > 3 ? list.subList(0, 3) : list);
    adapter.notifyDataSetChanged();
  }
}

/*
 * A vlayout section that draws each JumpEntity of the base class's dataSet as a row with a title,
 * a subtitle and an image with 8 dp rounded corners. Rows stack with a LinearLayoutHelper and
 * share one fixed view type. A tap goes first to the click trace hook and then to the listener
 * with the row's position and data.
 */
package com.obdatix.customer.jobs.job.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.obdatix.common.adapter.RecyclerViewBaseDelegateAdapter;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.R;

import app.base.image.ImageLoaderHolder;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.work.apply.DensityUtils;

/** The perfect-job rows of the home page; a tap asks for the job's sign-up popup. */
public class AtHomePerfectAdapter extends RecyclerViewBaseDelegateAdapter<JumpEntity> {
  /** A perfect-job row was tapped. */
  public interface OnItemClickListener {
    void onClick(int position, @NonNull JumpEntity data);
  }

  private OnItemClickListener mClickListener;

  public void setMClickListener(OnItemClickListener listener) {
    mClickListener = listener;
  }

  @Override
  public LayoutHelper onCreateLayoutHelper() {
    return new LinearLayoutHelper();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_at_home_perfect, parent, false)) {};
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    JumpEntity data = dataSet.get(position);
    TextView title = holder.itemView.findViewById(R.id.title);
    TextView content = holder.itemView.findViewById(R.id.content);
    ImageView image = holder.itemView.findViewById(R.id.image);
    title.setText(data.title);
    content.setText(data.subTitle);
    // A row with no image URL has its drawable cleared, so a recycled row does not keep the
    // previous entry's picture.
    if (!TextUtils.isEmpty(data.image)) {
      ImageLoaderHolder.getLoader().displayRoundCornersImage(image, data.image, DensityUtils.dp2px(image.getContext(), 8), 0);
    } else {
      image.setImageDrawable(null);
    }
    holder.itemView.setOnClickListener(v -> {
      ClickTraceHook.onClick(v);
      if (mClickListener != null) {
        // The position is the holder's adapter position at tap time, taken from the RecyclerView's
        // own adapter. It can therefore differ from the bound index, and it is NO_POSITION while
        // updates are pending. The data is the entry captured at bind time.
        mClickListener.onClick(holder.getAdapterPosition(), data);
      }
    });
  }

  @Override
  public int getItemViewType(int position) {
    // One fixed view type for every row of this section.
    return 25;
  }
}

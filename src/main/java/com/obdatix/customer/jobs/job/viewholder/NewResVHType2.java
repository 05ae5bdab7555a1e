/*
 * Category-entry holder. onBind splits the row width evenly by the entry count from
 * HolderCallBack, shows the title and icon, and wires a tap to jump to the entry and report a
 * click with its 1-based position. data and position are stored so that onPageResume reports the
 * exposure for the same entry and position.
 */
package com.obdatix.customer.jobs.job.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.R;

import app.base.image.ImageLoaderHolder;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.work.apply.EventStatistics;

/**
 * A category entry of the home rows: icon and title, the row's width shared evenly by the entries
 * ({@link HolderCallBack#getItemCount()}); a tap opens the entry's target.
 */
public class NewResVHType2 extends CommonMuliteAdapter.ItemHolder<JumpEntity> {
  private static final TrackPositionIdEntity TRACK = new TrackPositionIdEntity(1001L, 1009L);
  /**
   * Kept so that onBind can measure the row's width.
   */
  private final ViewGroup parent;
  private final ImageView image;
  private final TextView title;
  private JumpEntity data;
  private int position;

  /** Tells the holders how many entries share the row. */
  public interface HolderCallBack {
    int getItemCount();
  }

  public NewResVHType2(Context context, ViewGroup parent) {
    super(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    this.parent = parent;
    image = itemView.findViewById(R.id.image);
    title = itemView.findViewById(R.id.title);
  }

  @Override
  public void onBind(JumpEntity data, int position) {
    this.data = data;
    this.position = position;
    // Sizing is skipped when the callback is not a HolderCallBack or the count is 0 or less, which
    // also avoids dividing by zero.
    if (holderCallBack instanceof HolderCallBack && ((HolderCallBack) holderCallBack).getItemCount() > 0) {
      ViewGroup.LayoutParams params = itemView.getLayoutParams();
      // Before layout the parent's width is 0, so the screen width is used instead. For example, a
      // 1080 px parent with 24 px padding on each side and 4 entries gives (1080 - 48) / 4 = 258
      // px.
      int rowWidth = parent.getWidth() > 0 ? parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
          : itemView.getResources().getDisplayMetrics().widthPixels;
      params.width = rowWidth / ((HolderCallBack) holderCallBack).getItemCount();
      itemView.setLayoutParams(params);
    }
    title.setText(data.title);
    if (!TextUtils.isEmpty(data.image)) {
      ImageLoaderHolder.getLoader().displayImage(image, data.image);
    } else {
      // Cleared so that a recycled holder does not show the previous entry's icon.
      image.setImageDrawable(null);
    }
    itemView.setOnClickListener(v -> {
      ClickTraceHook.onClick(v);
      RouteJumper.jump(v.getContext(), data);
      // Clicks and exposures report position + 1, so the first entry is 1.
      EventStatistics.statisticNewEventActionC(TRACK, position + 1, data);
    });
  }

  @Override
  public void onPageResume() {
    if (data != null) {
      EventStatistics.statisticNewEventActionP(TRACK, position + 1, data);
    }
  }
}

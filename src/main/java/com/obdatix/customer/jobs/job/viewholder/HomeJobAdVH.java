/*
 * Ad item for CommonMuliteAdapter. onBind sizes the image to the callback's width in dp, loads the
 * banner image, and wires a tap to jump to the JumpEntity and report a click. The close button
 * asks the callback's ItemRemovedListener to remove the holder's current adapter position.
 * onPageResume reports an exposure for the bound banner. The callback is holderCallBack cast to
 * AdCallback, so a page that registers this holder must register an AdCallback or none.
 */
package com.obdatix.customer.jobs.job.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdatix.common.commonadapter.CommonMuliteAdapter;
import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.R;

import app.base.image.ImageLoaderHolder;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.client.jobs.home.job.listener.ItemRemovedListener;
import app.core.kit.track.aop.click.ClickTraceHook;
import app.work.apply.DensityUtils;
import app.work.apply.EventStatistics;

/**
 * An ad row of a home job list: the banner the server placed in the list, as wide as the page's
 * {@link AdCallback#getAdWidth()} (dp); a tap opens its target, closing it removes the row.
 */
public class HomeJobAdVH extends CommonMuliteAdapter.ItemHolder<JumpEntity> {
  private static final TrackPositionIdEntity TRACK = new TrackPositionIdEntity(1030L, 1002L);
  private final ImageView image;
  private JumpEntity data;

  /** What the page tells its ad rows. */
  public interface AdCallback {
    int getAdWidth();

    ItemRemovedListener getNotifyListener();
  }

  public HomeJobAdVH(Context context, ViewGroup parent) {
    super(LayoutInflater.from(context).inflate(R.layout.item_home_job_ad, parent, false));
    image = itemView.findViewById(R.id.image);
  }

  @Override
  public void onBind(JumpEntity data, int position) {
    this.data = data;
    // Any registered callback that is not an AdCallback fails this cast; a null callback is
    // allowed.
    AdCallback callback = (AdCallback) holderCallBack;
    // A width of 0 or less keeps the layout's width. For example, 343 dp at density 2 becomes 686
    // px.
    if (callback != null && callback.getAdWidth() > 0) {
      ViewGroup.LayoutParams params = image.getLayoutParams();
      params.width = DensityUtils.dp2px(itemView.getContext(), callback.getAdWidth());
      image.setLayoutParams(params);
    }
    ImageLoaderHolder.getLoader().displayImage(image, data.image);
    image.setOnClickListener(v -> {
      ClickTraceHook.onClick(v);
      RouteJumper.jump(v.getContext(), data);
      EventStatistics.statisticNewEventActionC(TRACK, 1, data);
    });
    itemView.findViewById(R.id.iv_close).setOnClickListener(v -> {
      // The position is read when the tap happens rather than at bind, so removals above this row
      // do not shift the target. RecyclerView reports -1 (NO_POSITION) once the holder has left
      // the adapter.
      if (callback != null && callback.getNotifyListener() != null && getAdapterPosition() != -1) {
        callback.getNotifyListener().notifyItemRemoved(getAdapterPosition());
      }
    });
  }

  @Override
  public void onPageResume() {
    // Nothing is reported before the first bind.
    if (data != null) {
      EventStatistics.statisticNewEventActionP(TRACK, 1, data);
    }
  }
}

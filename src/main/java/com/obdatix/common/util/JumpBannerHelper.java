package com.obdatix.common.util;

import android.widget.ImageView;

import com.obdatix.common.entity.TrackPositionIdEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.common.view.convenientbanner.ConvenientBanner;

import java.util.ArrayList;
import java.util.List;

import app.base.image.ImageLoaderHolder;
import app.client.framework.route.navigation.jump.RouteJumper;
import app.work.apply.EventStatistics;

/**
 * Shows resources in a banner: one picture per resource, a tap opens its target; the banner
 * turns while it is on screen, and the page on show is reported when asked.
 */
public class JumpBannerHelper {
  static final long TURNING_MILLIS = 5000;
  private final ConvenientBanner<JumpEntity> banner;
  private final TrackPositionIdEntity track;
  private final List<JumpEntity> datas = new ArrayList<>();
  private boolean visible = true;

  public JumpBannerHelper(ConvenientBanner<JumpEntity> banner, TrackPositionIdEntity track) {
    this.banner = banner;
    this.track = track;
    banner.setOnItemClickListener(position -> {
      JumpEntity entity = datas.get(position);
      RouteJumper.jump(banner.getContext(), entity);
      EventStatistics.statisticNewEventActionC(track, position + 1, entity);
    });
  }

  public void setDatas(List<JumpEntity> list) {
    datas.clear();
    datas.addAll(list);
    banner.setPages(datas, (context, position, data) -> {
      ImageView image = new ImageView(context);
      image.setScaleType(ImageView.ScaleType.CENTER_CROP);
      ImageLoaderHolder.getLoader().displayImage(image, data.image);
      return image;
    });
    setBannerVisiable(visible);
  }

  /** The banner came on screen (turns) or went off it (stops). */
  public void setBannerVisiable(boolean visible) {
    this.visible = visible;
    if (visible && datas.size() > 1) {
      banner.startTurning(TURNING_MILLIS);
    } else {
      banner.stopTurning();
    }
  }

  /** Reports the page on show. */
  public void exposureEvent() {
    int position = banner.getCurrentItem();
    if (position < datas.size()) {
      EventStatistics.statisticNewEventActionP(track, position + 1, datas.get(position));
    }
  }
}

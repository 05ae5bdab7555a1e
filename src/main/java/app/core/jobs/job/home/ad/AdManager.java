package app.core.jobs.job.home.ad;

import android.app.Activity;
import android.text.TextUtils;

import com.obdatix.common.entity.LocationResources;
import com.obdatix.common.entity.WorkEntity;
import com.obdatix.common.route.entity.JumpEntity;
import com.obdatix.customer.jobs.job.entity.NewerInfoResp;

import java.util.ArrayList;
import java.util.List;

import app.core.common.config.JobsConfigUtil;

/**
 * The rows of the recommended list: first the banner (41) when the server placed one, then the
 * newcomer (51) and red-packet (52) rows when their pictures are set and ad place 29 is not
 * hidden, then the jobs (40).
 */
public class AdManager {
  public static final int TYPE_JOB = 40;
  public static final int TYPE_BANNER = 41;
  public static final int TYPE_NEWER = 51;
  public static final int TYPE_DAILY_BAG = 52;
  private final List<WorkEntity> dataSet;
  private final LocationResources locationResources;
  private final Activity activity;
  private final NewerInfoResp newerInfoResp;
  private final List<Integer> headRows = new ArrayList<>();

  public AdManager(List<WorkEntity> dataSet, LocationResources locationResources, boolean showAd, Activity activity, NewerInfoResp newerInfoResp) {
    this.dataSet = dataSet;
    this.locationResources = locationResources;
    this.activity = activity;
    this.newerInfoResp = newerInfoResp;
  }

  /** Works out again which rows come before the jobs. */
  public void refreshAdStatus() {
    headRows.clear();
    if (bannerSize() > 0) {
      headRows.add(TYPE_BANNER);
    }
    if (newerInfoResp != null && !JobsConfigUtil.isHiddenAd(activity, 29)) {
      if (!TextUtils.isEmpty(newerInfoResp.getNewImage())) {
        headRows.add(TYPE_NEWER);
      }
      if (!TextUtils.isEmpty(newerInfoResp.getRedPackageImage())) {
        headRows.add(TYPE_DAILY_BAG);
      }
    }
  }

  public int bannerSize() {
    return getBannerList().isEmpty() ? 0 : 1;
  }

  public List<JumpEntity> getBannerList() {
    return locationResources == null || locationResources.banners == null ? new ArrayList<>() : locationResources.banners;
  }

  public int getSize() {
    return headRows.size() + dataSet.size();
  }

  public int getType(int position, Activity activity) {
    return position < headRows.size() ? headRows.get(position) : TYPE_JOB;
  }

  public int toDataSetPosition(int position, Activity activity) {
    return position - headRows.size();
  }

  /** Drops the ad row at this position (an ad closed by the user). */
  public void removeAd(int position) {
    if (position < headRows.size()) {
      headRows.remove(position);
    }
  }

  public NewerInfoResp getNewerInfoResp() {
    return newerInfoResp;
  }

  public void destroy() {
    headRows.clear();
  }
}

package com.obdatix.customer.jobs.job.vm;

import android.app.Application;
import android.location.Location;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obdatix.common.entity.RouteLineInfoEntity;
import com.obdatix.common.util.SPUtil;

/** The way from the user's last known place to a job, shared by the pages of an activity. */
public class WorkDistanceRouteViewModel extends AndroidViewModel {
  private final MutableLiveData<RouteLineInfoEntity> routeLiveData = new MutableLiveData<>();
  private String distanceStr;

  public WorkDistanceRouteViewModel(@NonNull Application application) {
    super(application);
  }

  public LiveData<RouteLineInfoEntity> getRouteLiveData() {
    return routeLiveData;
  }

  /** The last way's length as shown, e.g. "3.5km"; null before one was found. */
  public String getDistanceStr() {
    return distanceStr;
  }

  /** Finds the way to the job's place; nothing is posted while the user's place is unknown. */
  public void initWorkDistanceRote(double latitude, double longitude) {
    String userLat = SPUtil.getLatitude(getApplication());
    String userLng = SPUtil.getLongitude(getApplication());
    if (TextUtils.isEmpty(userLat) || TextUtils.isEmpty(userLng)) {
      return;
    }
    float[] result = new float[1];
    try {
      Location.distanceBetween(Double.parseDouble(userLat), Double.parseDouble(userLng), latitude, longitude, result);
    } catch (NumberFormatException e) {
      return;
    }
    RouteLineInfoEntity route = new RouteLineInfoEntity(result[0]);
    distanceStr = route.getDefaultDistanceFormat().replace("距你", "");
    routeLiveData.setValue(route);
  }
}

package com.obdatix.customer.jobs.job.vm;

import android.app.Application;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.obdatix.common.entity.RouteLineInfoEntity;
import com.obdatix.common.util.SPUtil;

import java.util.Locale;

/** The distance from the user's last known place to a job's place. */
public class WorkDistanceRouteViewModel extends AndroidViewModel {
  private final MutableLiveData<RouteLineInfoEntity> routeLiveData = new MutableLiveData<>();
  private String distanceStr;

  public WorkDistanceRouteViewModel(@NonNull Application application) {
    super(application);
  }

  public LiveData<RouteLineInfoEntity> getRouteLiveData() {
    return routeLiveData;
  }

  public String getDistanceStr() {
    return distanceStr;
  }

  public void initWorkDistanceRote(double latitude, double longitude) {
    try {
      double userLat = Double.parseDouble(SPUtil.getLatitude(getApplication()));
      double userLng = Double.parseDouble(SPUtil.getLongitude(getApplication()));
      float[] meters = new float[1];
      Location.distanceBetween(userLat, userLng, latitude, longitude, meters);
      distanceStr = String.format(Locale.US, "%.1fkm", meters[0] / 1000f);
      routeLiveData.setValue(new RouteLineInfoEntity("距你" + distanceStr));
    } catch (NumberFormatException e) {
      distanceStr = null;
    }
  }
}

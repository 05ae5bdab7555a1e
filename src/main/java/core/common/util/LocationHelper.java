package core.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The device's location service, one per app, and the region the app ships for. */
public class LocationHelper {
  /** Asset file naming the region the app is built for. */
  public static final String REGION_ASSET = "region.txt";
  private static LocationHelper instance;

  private final LocationManager manager;
  /** Receives the updates the app's location requests start; {@link #stopLocation} ends them. */
  private final LocationListener listener = location -> {};

  private LocationHelper(Context context) {
    manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
  }

  public static synchronized LocationHelper getInstance(Context context) {
    if (instance == null) {
      instance = new LocationHelper(context);
    }
    return instance;
  }

  /** Stops location updates (the app leaves the foreground). */
  @SuppressLint("MissingPermission")
  public void stopLocation() {
    if (manager != null) {
      manager.removeUpdates(listener);
    }
  }

  /** The region named in the app's assets, "" when it ships none. */
  public static String getAssetsRegion(Context context) {
    try (InputStream in = context.getAssets().open(REGION_ASSET)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
    } catch (IOException e) {
      return "";
    }
  }
}

package tracker.event;

import android.app.Application;

import com.qtshe.qtracker.entity.EventEntity;

/** The exposure tracker: null until started; its settings hold where the user's journey started. */
public class ExposureManager {
  private static ExposureManager instance;
  private final ConfigBuilder builder;

  private ExposureManager(ConfigBuilder builder) {
    this.builder = builder;
  }

  public static void init(Application application, ConfigBuilder builder) {
    instance = new ExposureManager(builder);
  }

  public static ExposureManager getInstance() {
    return instance;
  }

  public ConfigBuilder getBuilder() {
    return builder;
  }

  /** The tracker's settings. */
  public static class ConfigBuilder {
    private EventEntity startPosition;

    public EventEntity getStartPosition() {
      return startPosition;
    }

    public ConfigBuilder setStartPosition(EventEntity startPosition) {
      this.startPosition = startPosition;
      return this;
    }
  }
}

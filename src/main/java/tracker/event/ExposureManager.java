package tracker.event;

/** Tracks which positions were shown; its builder keeps the position the user came from. */
public class ExposureManager {
  private static final ExposureManager INSTANCE = new ExposureManager();
  private final ConfigBuilder builder = new ConfigBuilder();

  public static ExposureManager getInstance() {
    return INSTANCE;
  }

  public ConfigBuilder getBuilder() {
    return builder;
  }

  /** Settings of the tracker. */
  public static class ConfigBuilder {
    private StartPosition startPosition;

    public StartPosition getStartPosition() {
      return startPosition;
    }

    public void setStartPosition(StartPosition startPosition) {
      this.startPosition = startPosition;
    }
  }

  /** The exposure event that led the user to the current page. */
  public static class StartPosition {
    private final String eventId;

    public StartPosition(String eventId) {
      this.eventId = eventId;
    }

    public String getEventId() {
      return eventId;
    }
  }
}

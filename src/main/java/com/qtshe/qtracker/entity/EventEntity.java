package com.qtshe.qtracker.entity;

import java.util.UUID;

import tracker.event.ExposureManager;

/**
 * One tracker event: the position it happened at (three ids), the page, its type (1 exposure,
 * 2 click, 3 foreground, 4 background, 5 heart beat, 6 time in use) and when and how long.
 */
public class EventEntity {
  private String eventId;
  private String positionId;
  private long positionFir;
  private long positionSec;
  private long positionThi;
  private String currentId;
  private int eventType;
  private long timestamp;
  private long duration;
  private Long businessId;
  private int businessType;
  private String remark;

  public EventEntity() {}

  /** The same event under a new event id, to be sent as an event of its own. */
  public EventEntity copyEvent() {
    EventEntity copy = new EventEntity();
    copy.eventId = UUID.randomUUID().toString();
    copy.positionId = positionId;
    copy.positionFir = positionFir;
    copy.positionSec = positionSec;
    copy.positionThi = positionThi;
    copy.currentId = currentId;
    copy.eventType = eventType;
    copy.timestamp = timestamp;
    copy.duration = duration;
    copy.businessId = businessId;
    copy.businessType = businessType;
    copy.remark = remark;
    return copy;
  }

  public String getEventId() {
    return eventId;
  }

  public void setEventId(String eventId) {
    this.eventId = eventId;
  }

  /** "first-second-third" of the three position ids. */
  public String getPositionId() {
    return positionId;
  }

  public void setPositionId(String positionId) {
    this.positionId = positionId;
  }

  public long getPositionFir() {
    return positionFir;
  }

  public void setPositionFir(long positionFir) {
    this.positionFir = positionFir;
  }

  public long getPositionSec() {
    return positionSec;
  }

  public void setPositionSec(long positionSec) {
    this.positionSec = positionSec;
  }

  public long getPositionThi() {
    return positionThi;
  }

  public void setPositionThi(long positionThi) {
    this.positionThi = positionThi;
  }

  public String getCurrentId() {
    return currentId;
  }

  public void setCurrentId(String currentId) {
    this.currentId = currentId;
  }

  public int getEventType() {
    return eventType;
  }

  public void setEventType(int eventType) {
    this.eventType = eventType;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public Long getBusinessId() {
    return businessId;
  }

  public void setBusinessId(Long businessId) {
    this.businessId = businessId;
  }

  public int getBusinessType() {
    return businessType;
  }

  public void setBusinessType(int businessType) {
    this.businessType = businessType;
  }

  public String getRemark() {
    return remark;
  }

  public void setRemark(String remark) {
    this.remark = remark;
  }

  /** Builds an event. */
  public static class EventBuider {
    private final EventEntity event = new EventEntity();

    public EventBuider setThreePositionId(long first, long second, long third) {
      event.positionFir = first;
      event.positionSec = second;
      event.positionThi = third;
      event.positionId = first + "-" + second + "-" + third;
      return this;
    }

    public EventBuider setCurrentId(String currentId) {
      event.currentId = currentId;
      return this;
    }

    public EventBuider setEventType(int eventType) {
      event.eventType = eventType;
      return this;
    }

    public EventBuider setBusiness(Long businessId, int businessType, String remark) {
      event.businessId = businessId;
      event.businessType = businessType;
      event.remark = remark;
      return this;
    }

    /**
     * The event, stamped now under a new id. With {@code startPosition} true it also becomes the
     * tracker's start position: the position later requests name as where the user came from.
     */
    public EventEntity builder(boolean startPosition) {
      EventEntity built = event.copyEvent();
      built.timestamp = System.currentTimeMillis();
      ExposureManager manager = ExposureManager.getInstance();
      if (startPosition && manager != null) {
        manager.getBuilder().setStartPosition(built);
      }
      return built;
    }
  }
}

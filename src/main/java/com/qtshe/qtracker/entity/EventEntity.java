package com.qtshe.qtracker.entity;

/** A tracked event; its id names the place a user journey started from. */
public class EventEntity {
  public String eventId;

  public String getEventId() {
    return eventId;
  }
}

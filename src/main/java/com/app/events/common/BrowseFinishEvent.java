package com.app.events.common;

/** Posted when a browse task was finished. */
public class BrowseFinishEvent {
}

package com.app.events.common;

/** Posted when a user has logged in. */
public class LoginEvent {
}

package com.app.events.common;

/** Posted when the user has logged in. */
public class LoginEvent {
}

package com.app.events.common;

/** Posted when the user logged in. */
public class LoginEvent {
}

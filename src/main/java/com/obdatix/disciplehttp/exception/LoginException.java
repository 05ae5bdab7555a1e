package com.obdatix.disciplehttp.exception;

/** The server says the user is not logged in (HTTP 401 or code 4004). */
public class LoginException extends RuntimeException {
  public LoginException(String msg) {
    super(msg);
  }
}

package com.obdatix.disciplehttp.exception;

/** The server refused a request because the user is on its block list. */
public class BlackListException extends RuntimeException {
  private final String msg;

  public BlackListException(String msg) {
    super(msg);
    this.msg = msg;
  }

  public String getMsg() {
    return msg;
  }
}

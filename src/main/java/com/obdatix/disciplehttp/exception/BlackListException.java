package com.obdatix.disciplehttp.exception;

/** The server refused the user, who is on its black list. */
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

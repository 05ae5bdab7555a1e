package com.obdatix.disciplehttp.exception;

/** The request failed below the envelope: no answer, or an HTTP error code. */
public class BadNetException extends RuntimeException {
  private final int code;

  public BadNetException(int code, String msg) {
    super(msg);
    this.code = code;
  }

  public int getCode() {
    return code;
  }
}

/*
 * Holds the server's reply envelope as a plain bean, filled through its setters and read through
 * its getters.
 */
package com.obdatix.disciplehttp.response;

/** The server's reply envelope: {"success", "code", "msg", "data"}; code 4000 is a success. */
public class BaseResponse<T> {
  /**
   * Boxed, so a reply without the field leaves it null, and ResponseCastUtil then treats the reply
   * as failed and returns no data.
   */
  private Boolean success;
  private Integer code;
  private String msg;
  private T data;

  public Boolean getSuccess() {
    return success;
  }

  public void setSuccess(Boolean success) {
    this.success = success;
  }

  public Integer getCode() {
    return code;
  }

  public void setCode(Integer code) {
    this.code = code;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public T getData() {
    return data;
  }

  public void setData(T data) {
    this.data = data;
  }
}

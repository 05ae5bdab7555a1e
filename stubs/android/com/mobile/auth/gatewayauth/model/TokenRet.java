// Stand-in for the number-auth SDK (one-click login, a sign-in service that can't be had here):
// a result as parsed from the JSON the SDK reports.
package com.mobile.auth.gatewayauth.model;

public class TokenRet {
  private String code;
  private String msg;
  private String token;
  private String carrierFailedResultData;

  public String getCode() {
    return code;
  }

  public void setCode(String code) {
    this.code = code;
  }

  public String getMsg() {
    return msg;
  }

  public void setMsg(String msg) {
    this.msg = msg;
  }

  public String getToken() {
    return token;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getCarrierFailedResultData() {
    return carrierFailedResultData;
  }

  public void setCarrierFailedResultData(String carrierFailedResultData) {
    this.carrierFailedResultData = carrierFailedResultData;
  }
}

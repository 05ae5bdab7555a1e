// Stand-in for the payment SDK, which can't be had here: written from the app's pay popup, its
// only caller. Every payment ends as the payer cancelling it.
package com.pay.sdk;

public final class PayStandIn {
  /** The outcome a payment reports. */
  public interface Result {
    void onCancel();
  }

  private PayStandIn() {}

  public static void pay(int method, String orderInfo, Result result) {
    result.onCancel();
  }
}

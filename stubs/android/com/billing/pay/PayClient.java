package com.billing.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the payment provider (a billing service that can't be had here). It takes a
 * payment request and answers, on the main thread, that the payer cancelled: nothing is ever paid.
 */
public class PayClient {
  /** The provider's answer. */
  public interface Listener {
    void onPaid();

    void onCancel();

    void onFail(String code, String msg);
  }

  public static void pay(Activity activity, int channel, String orderId, String price, Listener listener) {
    new Handler(Looper.getMainLooper()).post(listener::onCancel);
  }
}

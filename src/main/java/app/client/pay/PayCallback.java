package app.client.pay;

/** The outcome of a payment. */
public interface PayCallback {
  void onPaySuccess();

  void onPayWaiting();

  void onPayCancel();

  void onPayFailure(String msg, String code);
}

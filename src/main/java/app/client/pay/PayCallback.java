package app.client.pay;

/** The outcome of a payment. */
public interface PayCallback {
  void onPaySuccess();

  /** The payment is not settled yet. */
  void onPayWaiting();

  void onPayCancel();

  void onPayFailure(String msg, String code);
}

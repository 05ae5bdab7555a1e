package app.client.pay;

/** The outcome of a payment. */
public interface PayCallback {
  void onPaySuccess();

  void onPayFailure(String type, String code);

  void onPayCancel();

  void onPayWaiting();
}

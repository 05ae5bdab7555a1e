package app.work.login.quick.api;

/** Tells that the login button was tapped while the agreements were not accepted. */
public interface LoginClickListener {
  void onClickWithoutPrivacy();
}

package lib.app.common;

/**
 * Runtime switches of the app. Each field starts at its default and may be replaced at start by
 * the value of the same name in the remote config ({@link app.base.tools.config.ConfigCenter}).
 */
public final class AppConfig {
  /** "1": a job with a fee may be applied for; anything else sends the user to the apply-fail page. */
  public static String PAY_JOB_APPLY_FLAG = "0";
  /** "1": a sign-up that owes a rush fee opens the pay popup; anything else skips payment. */
  public static String FEE_PAY_SWITCH = "0";
  /** The company name in the app's image host ("sampleapp" uses the sample image host). */
  public static String COMPANY_ID = "sampleapp";
  /** Skin of the mine tab, login and sign-up success pages: "2" to "5". */
  public static String uiStyle = "2";
  /** Skin of the job detail page: "2" and "3" the styles 4 and 5, "4" the optimized page, others the normal page. */
  public static String jobStyle = "1";
  /** The site's domain name, used in share links. */
  public static String DOMAIN_NAME = "tthired";
  /** Id of the app's WeChat mini program, which opens web pages inside WeChat. */
  public static String wxMiniAppId = "";
  /** Home tab variant: "1" (default) and "2" to "8". */
  public static String homeStyle = "1";
  /** "1": a sign-up on home styles 5 and 8 that owes a rush fee opens the pay popup. */
  public static String taskPopup = "0";
  /** Featured tab variant: "1" (default) and "2" to "4". */
  public static String featuredStyle = "1";
  /** Layout of the home blocks: "1" (default) or "3". */
  public static String appType = "1";
  /** Page of the user agreement. */
  public static String userAgreementUrl = "https://m.tthired.example/agreement/user";
  /** Page of the privacy policy. */
  public static String privacyPolicyUrl = "https://m.tthired.example/agreement/privacy";
  /** Web pages of the SDK list, SDK data sharing and personal-info list. */
  public static String SDK_INFO_URL = "https://m.tthired.example/agreement/sdk";
  public static String SDK_SHARE_INFO_URL = "https://m.tthired.example/agreement/sdk-share";
  public static String PERSONAL_INFO_URL = "https://m.tthired.example/agreement/personal-info";

  private AppConfig() {}

  /** Takes each switch from the remote config, keeping the current value where it has none. */
  public static void load() {
    PAY_JOB_APPLY_FLAG = app.base.tools.config.ConfigCenter.getValue("PAY_JOB_APPLY_FLAG", PAY_JOB_APPLY_FLAG);
    FEE_PAY_SWITCH = app.base.tools.config.ConfigCenter.getValue("FEE_PAY_SWITCH", FEE_PAY_SWITCH);
    COMPANY_ID = app.base.tools.config.ConfigCenter.getValue("COMPANY_ID", COMPANY_ID);
    uiStyle = app.base.tools.config.ConfigCenter.getValue("uiStyle", uiStyle);
    jobStyle = app.base.tools.config.ConfigCenter.getValue("jobStyle", jobStyle);
    DOMAIN_NAME = app.base.tools.config.ConfigCenter.getValue("DOMAIN_NAME", DOMAIN_NAME);
    wxMiniAppId = app.base.tools.config.ConfigCenter.getValue("wxMiniAppId", wxMiniAppId);
    homeStyle = app.base.tools.config.ConfigCenter.getValue("homeStyle", homeStyle);
    featuredStyle = app.base.tools.config.ConfigCenter.getValue("featuredStyle", featuredStyle);
    taskPopup = app.base.tools.config.ConfigCenter.getValue("taskPopup", taskPopup);
    appType = app.base.tools.config.ConfigCenter.getValue("appType", appType);
    userAgreementUrl = app.base.tools.config.ConfigCenter.getValue("userAgreementUrl", userAgreementUrl);
    privacyPolicyUrl = app.base.tools.config.ConfigCenter.getValue("privacyPolicyUrl", privacyPolicyUrl);
    SDK_INFO_URL = app.base.tools.config.ConfigCenter.getValue("SDK_INFO_URL", SDK_INFO_URL);
    SDK_SHARE_INFO_URL = app.base.tools.config.ConfigCenter.getValue("SDK_SHARE_INFO_URL", SDK_SHARE_INFO_URL);
    PERSONAL_INFO_URL = app.base.tools.config.ConfigCenter.getValue("PERSONAL_INFO_URL", PERSONAL_INFO_URL);
  }
}

/*
 * Checks the app's startup work under Robolectric, using the AppLog messages, static fields and
 * dialogs that startup leaves behind. It covers the order the init tasks run in and the log
 * settings. It checks that town ids reach both common-param stores, and the privacy prompt:
 * agreeing starts the ad SDKs, declining starts none. It also checks UM keys and the fallback
 * channel. After each test, reset() restores the shared static state, because later tests read the
 * same fields.
 */
package app.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.obdatix.common.amodularization.entity.GeneralModule;
import com.obdatix.common.entity.ModuleParams;
import com.obdatix.common.http.ExtraCommonParamEntity;
import com.obdatix.common.util.SPUtil;
import com.obdatix.common.util.entity.TTAdManagerHolder;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.tthired.customer.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.main.AppTests;
import app.main.MainActivity;
import app.main.MainApplication;
import app.work.apply.HostConstants;
import lib.app.common.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class StartUpTasksTest {
  @BeforeClass
  public static void server() {
    AppTests.server();
  }

  @After
  public void reset() throws Exception {
    // Both classes keep their common params in a static map named commonParams. It is cleared
    // through reflection so one test's town ids do not show up in the next.
    for (Class<?> store : new Class<?>[] {GeneralModule.class, ModuleParams.class}) {
      Field params = store.getDeclaredField("commonParams");
      params.setAccessible(true);
      ((Map<?, ?>) params.get(null)).clear();
    }
    // The lines from here on restore the town id, the ad SDK state and ids, and the channel.
    // Without them the next test would see them already set.
    ExtraCommonParamEntity.sSelectTownId = null;
    TTAdSdk.reset();
    GDTAdSdk.reset();
    GlobalSetting.setAgreePrivacyStrategy(true);
    TtAdInit.appId = "";
    TtAdInit.splashId = null;
    YlhAdInit.ylhAppId = "";
    YlhAdInit.ylhSplashId = null;
    HostConstants.channelCode = app.AppConfig.CHANNEL;
  }

  /**
   * Only messages logged under the AppLog tag are returned.
   */
  private static List<String> appLog() {
    return ShadowLog.getLogsForTag("AppLog").stream().map(l -> l.msg).collect(Collectors.toList());
  }

  @Test
  public void everyTaskRunsOnceInOrderAndTheMainScreenShows() {
    // Only the "init task" messages are compared, as an exact list, so each task must finish once
    // and in this order.
    List<String> done = appLog().stream().filter(m -> m.startsWith("init task ")).collect(Collectors.toList());
    assertEquals(Arrays.asList("init task QtsLogInit done", "init task UtilsInit done",
        "init task ThirdServiceAsyncInit done", "init task UMInit done", "init task ImageInit done",
        "init task TTAdInit done", "init task YlhAdInit done"), done);
    assertTrue(appLog().contains("module FeaturedApplication created"));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    assertTrue(activity.findViewById(R.id.tab_home).isSelected());
  }

  @Test
  public void logInitStartsTheLog() {
    assertTrue(appLog().contains("log ready, debug=false, level=1"));
  }

  @Test
  public void townIdsGoToBothCommonParamStoresAndManualZeroIsSkipped() {
    // Only the located city is set; no manual city is stored yet.
    AppTests.sp("locationCityId", 310);
    new UtilsInit().beforeInit((MainApplication) AppTests.app());
    // With no manual city, the selected town stays null and no manual id of 0 is written to either
    // store.
    assertNull(ExtraCommonParamEntity.sSelectTownId);
    for (String store : commonParamStores()) {
      assertFalse(store.contains("\"userManuallySelectTownId\":\"0\""));
      assertTrue(store.contains("\"actualTownId\":\"310\""));
    }

    // A manual city of 12 is stored in the qts_user preferences, and the same init runs again.
    AppTests.app().getSharedPreferences("qts_user", Context.MODE_PRIVATE).edit().putInt("manualSelectCityId", 12).commit();
    new UtilsInit().beforeInit((MainApplication) AppTests.app());
    assertEquals("12", ExtraCommonParamEntity.sSelectTownId);
    for (String store : commonParamStores()) {
      assertTrue(store.contains("\"userManuallySelectTownId\":\"12\""));
    }
  }

  /** A request of each kind, as JSON: both carry the common params. */
  private static List<String> commonParamStores() {
    // Each store gets module 7 added, and its JSON is returned; the assertions read only the
    // common params in it.
    GeneralModule general = new GeneralModule();
    general.addModule(7);
    ModuleParams info = new ModuleParams();
    info.addModule(7, null);
    return Arrays.asList(general.getModuleJsonData(), info.getModuleData());
  }

  /** Starts the main page and returns the privacy prompt that this start showed over it, or null. */
  private static AlertDialog startAndFindPrivacyPrompt() {
    // Earlier dialogs are forgotten, so only those shown by this start are searched.
    ShadowDialog.reset();
    Robolectric.buildActivity(MainActivity.class).setup();
    for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
      TextView title = dialog.findViewById(R.id.alertTitle);
      // A dialog counts only if its title matches and it is still showing, so a dismissed prompt
      // is not returned.
      if (title != null && "用户协议与隐私政策".contentEquals(title.getText()) && dialog.isShowing()) {
        return (AlertDialog) dialog;
      }
    }
    return null;
  }

  @Test
  public void agreeingToThePromptStartsTheAdSdksWithTheMetaDataIdsAndItIsNotAskedAgain() {
    AlertDialog prompt = startAndFindPrivacyPrompt();
    TextView sentence = prompt.findViewById(android.R.id.message);
    // The first link must be the user agreement and the second the privacy policy.
    URLSpan[] links = ((Spanned) sentence.getText()).getSpans(0, sentence.length(), URLSpan.class);
    assertEquals(AppConfig.userAgreementUrl, links[0].getURL());
    assertEquals(AppConfig.privacyPolicyUrl, links[1].getURL());
    // No ad SDK may start before the user agrees.
    assertNull(TTAdSdk.getInitialisedAppId());

    prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    assertFalse(prompt.isShowing());
    assertEquals("QTS_TT_APP_ID_PLACEHOLDER", TTAdSdk.getInitialisedAppId());
    assertEquals("QTS_TT_AD_SPLASH_ID_PLACEHOLDER", TTAdManagerHolder.codeId);
    // The second ad SDK starts asynchronously, so the test waits for its app id and the ready log.
    AppTests.await(() -> GDTAdSdk.getInitialisedAppId() != null && appLog().contains("third sdk ready"));
    assertEquals("QTS_YLH_AD_APP_ID_PLACEHOLDER", GDTAdSdk.getInitialisedAppId());
    assertFalse(GlobalSetting.isAgreePrivacyStrategy());

    // Agreement is remembered, so the next start shows no prompt.
    assertNull(startAndFindPrivacyPrompt());
  }

  @Test
  public void decliningThePromptStartsNoSdkAndItIsAskedAgainAtTheNextStart() {
    startAndFindPrivacyPrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    // Declining leaves the stored privacy flag false, so the prompt comes back at the next start.
    assertFalse(SPUtil.getPrivacy(AppTests.app()));
    assertNull(TTAdSdk.getInitialisedAppId());
    assertNull(GDTAdSdk.getInitialisedAppId());
    assertFalse(appLog().contains("third sdk ready"));
    assertNotNull(startAndFindPrivacyPrompt());
  }

  @Test
  public void umInitReadsItsKeysAndTheChannelFallsBackTo998() {
    assertEquals(Arrays.asList("UM_KEY_PLACEHOLDER", "QTS_WX_APP_ID_PLACEHOLDER", "QTS_WX_APP_SECRET_PLACEHOLDER",
        "QTS_QQ_APP_ID_PLACEHOLDER", "QTS_QQ_APP_SECRET_PLACEHOLDER"),
        Arrays.asList(UmInit.umKey, UmInit.wxAppId, UmInit.wxAppSecret, UmInit.qqAppId, UmInit.qqAppSecret));
    // An empty, "null" or "NULL" channel code falls back to "998"; any other code, such as
    // "store7", passes through.
    for (String none : new String[] {"", "null", "NULL"}) {
      HostConstants.channelCode = none;
      assertEquals("998", UmInit.getChannel());
    }
    HostConstants.channelCode = "store7";
    assertEquals("store7", UmInit.getChannel());
  }
}

package app.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obdatix.common.util.SPUtil;
import com.obdatix.mobile.qtsui.dialog.QtsDialog;
import com.tthired.customer.R;

import lib.app.common.AppConfig;

/**
 * The main page: home, featured and mine tabs. The extra "tabIndex" (an int, or a String of
 * one) picks the tab; which variant a tab shows comes from the runtime config. While the privacy
 * terms are not accepted, each start asks for consent first.
 */
@Route(path = "/main/mainfragment")
public class MainActivity extends AppCompatActivity {
  private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_featured, R.id.tab_mine};
  private int currentTab = -1;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    for (int i = 0; i < TAB_IDS.length; i++) {
      final int index = i;
      findViewById(TAB_IDS[i]).setOnClickListener(v -> selectTab(index));
    }
    selectTab(readTabIndex(getIntent()));
    if (savedInstanceState == null && !SPUtil.getPrivacy(this)) {
      askPrivacy();
    }
  }

  /** Agreeing stores the consent and starts what waited for it; declining leaves them for the next start. */
  private void askPrivacy() {
    AlertDialog dialog = new QtsDialog.Builder(this)
        .withTitle(getString(R.string.privacy_title))
        .withContent(Html.fromHtml(getString(R.string.privacy_content, AppConfig.userAgreementUrl, AppConfig.privacyPolicyUrl)))
        .withNegative(getString(R.string.privacy_decline))
        .withPositive(getString(R.string.privacy_agree))
        .withOnPositiveClickListener((view, shown) -> {
          SPUtil.setPrivacy(this, true);
          shown.dismiss();
          ((MainApplication) getApplication()).onPrivacyAccepted();
        })
        .show();
    ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    selectTab(readTabIndex(intent));
  }

  /** Pages the tabs open from this activity (city picker, sign-up, pay) answer here: hand on to the tabs. */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
      fragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  static int readTabIndex(Intent intent) {
    Bundle extras = intent == null ? null : intent.getExtras();
    Object value = extras == null ? null : extras.get("tabIndex");
    int index = 0;
    if (value instanceof Integer) {
      index = (Integer) value;
    } else if (value instanceof String && TextUtils.isDigitsOnly((String) value) && !((String) value).isEmpty()) {
      index = Integer.parseInt((String) value);
    }
    return index >= 0 && index < TAB_IDS.length ? index : 0;
  }

  public void selectTab(int index) {
    if (index == currentTab) {
      return;
    }
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();
    for (int i = 0; i < TAB_IDS.length; i++) {
      TextView tab = findViewById(TAB_IDS[i]);
      tab.setSelected(i == index);
      Fragment shown = fm.findFragmentByTag("tab" + i);
      if (i == index && shown == null) {
        Fragment created = MainTabs.create(i);
        if (created != null) {
          transaction.add(R.id.main_container, created, "tab" + i);
        }
      } else if (shown != null) {
        if (i == index) {
          transaction.show(shown);
        } else {
          transaction.hide(shown);
        }
      }
    }
    transaction.commitNowAllowingStateLoss();
    currentTab = index;
  }
}

/*
 * Hosts a JavaScript-enabled WebView, created in code, as the whole content view, and loads the
 * prdUrl extra when present; without the extra the view stays blank.
 */
package app.base.common.web;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;

/** The app's web page: shows the page of extra "prdUrl". */
@Route(path = "/common/baseweb")
public class BaseWebActivity extends Activity {
  private WebView webView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    webView = new WebView(this);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.setWebViewClient(new WebViewClient());
    setContentView(webView);
    String url = getIntent().getStringExtra("prdUrl");
    if (url != null) {
      webView.loadUrl(url);
    }
  }

  @Override
  public void onBackPressed() {
    // Back steps through the page's own history first and leaves the activity only once there is
    // none.
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onDestroy() {
    webView.destroy();
    super.onDestroy();
  }
}

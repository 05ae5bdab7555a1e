package com.obdatix.lib.base.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obdatix.common.R;

import core.lib.base.mvp.BaseJobPresenter;
import core.lib.base.mvp.BaseView;
import io.reactivex.ObservableTransformer;
import io.reactivex.subjects.PublishSubject;

/**
 * Base activity of the MVP pages with a back toolbar: sets the page's layout, then lets the page
 * set itself up; holds the presenter, a loading dialog and a progress spinner, ends bound streams
 * when destroyed, and tells the page when it comes back after it had been left.
 */
public abstract class AbsBackActivity<P> extends AppCompatActivity implements BaseView<P> {
  protected P presenter;
  private final PublishSubject<Object> destroyed = PublishSubject.create();
  private Dialog loadingDialog;
  private TextView loadingText;
  private ProgressBar progress;
  private boolean pausedOnce;

  public abstract int getLayoutId();

  public abstract void initView();

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutId());
    View toolbar = findViewById(R.id.common_toolbar);
    if (toolbar == null) {
      toolbar = findViewById(R.id.toolbar);
    }
    if (toolbar instanceof Toolbar) {
      setSupportActionBar((Toolbar) toolbar);
      if (getSupportActionBar() != null) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // A page with its own title view shows the title there.
        getSupportActionBar().setDisplayShowTitleEnabled(findViewById(R.id.toolbarTitle) == null);
      }
      ((Toolbar) toolbar).setNavigationOnClickListener(v -> onBackPressed());
    }
    initView();
  }

  @Override
  protected void onTitleChanged(CharSequence title, int color) {
    super.onTitleChanged(title, color);
    View titleView = findViewById(R.id.toolbarTitle);
    if (titleView instanceof TextView) {
      ((TextView) titleView).setText(title);
    }
  }

  /** The toolbar's background colour. */
  public void setToolbarBackground(int colorRes) {
    View toolbar = findViewById(R.id.common_toolbar);
    if (toolbar == null) {
      toolbar = findViewById(R.id.toolbar);
    }
    if (toolbar != null) {
      toolbar.setBackgroundResource(colorRes);
    }
  }

  /** Shows or hides the line under the toolbar. */
  public void setToolbarDividerVisible(boolean visible) {
    View divider = findViewById(R.id.toolbar_divider);
    if (divider != null) {
      divider.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  @Override
  public void setPresenter(P presenter) {
    this.presenter = presenter;
  }

  @Override
  public Activity getViewActivity() {
    return this;
  }

  @Override
  public <T> ObservableTransformer<T, T> bindToLifecycle() {
    return upstream -> upstream.takeUntil(destroyed);
  }

  public void showLoadingDialog() {
    showLoadingDialog(null);
  }

  /** A dialog over the page while it loads; one at a time. */
  public void showLoadingDialog(String message) {
    if (isFinishing()) {
      return;
    }
    if (loadingDialog == null) {
      LinearLayout root = new LinearLayout(this);
      root.setGravity(Gravity.CENTER);
      root.setOrientation(LinearLayout.VERTICAL);
      int pad = (int) (20 * getResources().getDisplayMetrics().density);
      root.setPadding(pad, pad, pad, pad);
      root.addView(new ProgressBar(this));
      loadingText = new TextView(this);
      root.addView(loadingText);
      loadingDialog = new Dialog(this);
      loadingDialog.setContentView(root);
      loadingDialog.setCancelable(false);
    }
    loadingText.setText(message);
    loadingText.setVisibility(message == null ? View.GONE : View.VISIBLE);
    loadingDialog.show();
  }

  public void dismissLoadingDialog() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
  }

  @Override
  public void showProgress() {
    if (progress != null) {
      return;
    }
    progress = new ProgressBar(this);
    ViewGroup content = findViewById(android.R.id.content);
    content.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
  }

  @Override
  public void hideProgress() {
    if (progress != null && progress.getParent() != null) {
      ((ViewGroup) progress.getParent()).removeView(progress);
    }
    progress = null;
  }

  /** The page came back after it had been left: reload what may have changed. */
  public void pageResumeNeedRefresh() {
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (pausedOnce) {
      pausedOnce = false;
      pageResumeNeedRefresh();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    pausedOnce = true;
  }

  @Override
  protected void onDestroy() {
    dismissLoadingDialog();
    destroyed.onNext(this);
    if (presenter instanceof BaseJobPresenter) {
      ((BaseJobPresenter) presenter).onDestroy();
    }
    super.onDestroy();
  }
}

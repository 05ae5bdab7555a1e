/*
 * Runs a settings screen that wires account, cache, notification, permission, about and logout
 * rows and leaves work such as clearing the cache and logging out to the presenter. The presenter
 * calls back into showCacheTxt, showLoginView and showLogoutView to update the rows, and a Handler
 * made in onCreate passes its messages to presenter.handleMessage. Six taps on the config text
 * within one second flip ClickTraceHook.configEnabled and refresh that label.
 */
package com.obdatix.customer.me.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.kit.track.aop.click.ClickTraceHook;
import app.work.apply.util.log.AuthLogger;
import app.work.customer.me.contract.SettingContract;
import app.work.customer.me.util.CacheSizeUtil;
import app.work.lib.route.nav.impl.ArouterNavigator;

import com.obdatix.common.component.QtsItemButton;
import com.obdatix.customer.jobs.job.dialog.QTSimpleDialog;
import com.obdatix.customer.me.R;
import com.obdatix.customer.me.presenter.SettingPresenter;
import com.obdatix.lib.base.mvp.AbsFragment;

import java.util.Objects;

public class SettingFragment extends AbsFragment<SettingContract.Presenter> implements SettingContract.View, Handler.Callback {
    public static final  String TAG = SettingFragment.class.getSimpleName();
    public TextView configText;
    public static final int TAP_COUNT = 6;
    public static final long TAP_WINDOW_MS = 1000;
    /**
     * Rolling record of the last TAP_COUNT tap times in uptime milliseconds, oldest first; a zero
     * slot means fewer taps have been recorded.
     */
    public long[] tapTimestamps = new long[TAP_COUNT];
    public QtsItemButton accountButton;
    public QtsItemButton clearCacheButton;
    public QtsItemButton permissionButton;

    public QtsItemButton notifyButton;
    public QtsItemButton aboutUsButton;

    public QtsItemButton checkVersionButton;
    public View accountLine;

    public View logoutLayout;

    public View permissionLine;

    /**
     * Built on the first logout tap and reused for later taps.
     */
    public QTSimpleDialog logoutDialog;
    public Handler handler;


    @Override
    public boolean handleMessage(Message msg) {
        // Every message goes to the presenter; returning false lets the Handler's own
        // handleMessage run as well.
        presenter.handleMessage(msg);
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new SettingPresenter(this);
        // Handler(Callback) binds to the looper of the thread running onCreate, so messages are
        // delivered back on that thread.
        handler =  new Handler(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.me_setting_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        accountButton = view.findViewById(R.id.qibAccount);
        clearCacheButton = view.findViewById(R.id.qibClearCache);
        notifyButton = view.findViewById(R.id.notify_manage);
        permissionButton = view.findViewById(R.id.permission_manage);
        checkVersionButton = view.findViewById(R.id.qibCheckVersion);
        accountLine = view.findViewById(R.id.vAccountLine);
        permissionLine = view.findViewById(R.id.permission_line);
        aboutUsButton = view.findViewById(R.id.qib_about_us);
        logoutLayout = view.findViewById(R.id.llLogout);
        configText = view.findViewById(R.id.tv_config);
        // Sets the label from the current flag before any tap, so it matches the toggle state when
        // the page reopens.
        updateConfigText();
        configText.setOnClickListener( v-> {
            ClickTraceHook.onClick(v);
            this.handleConfigTap();
        });

        // Returns false so long clicks are not consumed.
        configText.setOnLongClickListener(v -> {
            return false;
        });
        notifyButton.setOnClickListener(v -> {
            ArouterNavigator.newInstance("/main/flutter")
                    .withString("flutterUrl", "mine/push_msg_manager")
                    .navigation();
        });
        permissionButton.setOnClickListener(v -> {
            ArouterNavigator.newInstance("/main/flutter")
                    .withString("flutterUrl", "mine/permission_list")
                    .navigation();
        });
        permissionButton.setVisibility(View.VISIBLE);
        permissionLine.setVisibility(View.VISIBLE);

        accountButton.setOnClickListener((View view1) -> ArouterNavigator.newInstance("/me/account_security").navigation(getViewActivity()));

        clearCacheButton.setOnClickListener((View view1) -> presenter.clearCache());

        // Bytes from the internal and external cache folders are summed; without a context the row
        // shows a size of 0. Unlike showCacheTxt, this first display does not round values under
        // 1024 down to zero.
        long mSizeCache = 0;
        if (getContext() != null) {
            //内部存储
            long cacheInnerSize = CacheSizeUtil.GetFolderSize(getContext().getCacheDir());
            //外部存储
            long cacheExternalSize = CacheSizeUtil.GetFolderSize(getContext().getExternalCacheDir());
            mSizeCache = cacheInnerSize + cacheExternalSize;
        }

        clearCacheButton.setContentText(CacheSizeUtil.GetFormatFolderSize(mSizeCache));

        logoutLayout.setOnClickListener(v -> {
            if (logoutDialog == null) {
                logoutDialog = new QTSimpleDialog(getViewActivity());
                logoutDialog.setMsg("确定要退出登录");
                logoutDialog.setTitle("提示");
                // The confirm action closes the dialog before asking the presenter to log out.
                logoutDialog.setClickListener(null, ( dialog,  i) -> {
                    logoutDialog.cancel();
                    presenter.logout();
                });
            }
            logoutDialog.show();

        });
        aboutUsButton.setOnClickListener((View view1) -> ArouterNavigator.newInstance("/me/about_us").navigation());

        // Called last, so presenter callbacks that fire in response find every view already
        // assigned.
        presenter.task();

    }

    private void updateConfigText(){
        if (configText == null){
            return;
        }
        if (ClickTraceHook.configEnabled){
            configText.setText("配置状态");
        }else {
            configText.setText("");
        }
    }

    /**
     * Each tap shifts the timestamps one slot left and stores the new time last, so slot 0 holds
     * the sixth-most-recent tap. With taps at 5000, 5150, 5300, 5500, 5700 and 5900 ms, 5900 -
     * 5000 = 900 ≤ 1000 and the flag flips. A zero in slot 0 means fewer than six taps, which
     * fails the check. After a toggle the array is nulled and rebuilt empty on the next tap, so
     * six fresh taps are needed again.
     */
    private void handleConfigTap() {
        if (tapTimestamps == null) {
            tapTimestamps = new long[6];
        }

        // 记录当前点击时间
        long now = SystemClock.uptimeMillis();
        // 将新的点击时间记录到数组的末尾，并将所有之前的点击时间向前移动一位
        System.arraycopy(tapTimestamps, 1, tapTimestamps, 0, tapTimestamps.length - 1);
        tapTimestamps[tapTimestamps.length - 1] = now;

        // 检查最近六次点击是否都在一秒内
        if (tapTimestamps[0] > 0 && TAP_WINDOW_MS >= now - tapTimestamps[0] ) {
            // 切换显示状态
            ClickTraceHook.configEnabled = !ClickTraceHook.configEnabled;
            updateConfigText();

            tapTimestamps = null;
        } else {
            AuthLogger.e(TAG ,"tvConfig invisible");
        }
    }


    @Override
    public void showCacheTxt() {

        // requireNonNull throws when the fragment has no context, so the presenter must call this
        // only while it is attached.
        long mSizeCache = CacheSizeUtil.GetFolderSize(Objects.requireNonNull(getContext()).getCacheDir()) + CacheSizeUtil.GetFolderSize(getContext().getExternalCacheDir());

        // Totals under 1024 bytes are shown as zero, e.g. 800 bytes left after clearing displays
        // 0.
        if(mSizeCache < 1024){
            mSizeCache = 0;
        }
        clearCacheButton.setContentText(CacheSizeUtil.GetFormatFolderSize(mSizeCache));
    }

    @Override
    public void showLoginView(String version) {
        // Logged-in layout: account row, its divider and logout are shown; the version text is set
        // the same way as in showLogoutView.
        accountButton.setVisibility(View.VISIBLE);
        accountLine.setVisibility(View.VISIBLE);
        logoutLayout.setVisibility(View.VISIBLE);

        checkVersionButton.setContentText(version);
    }

    @Override
    public void showLogoutView(String version) {
        // Logged-out layout hides the account row, its divider and logout, leaving only the
        // version text updated.
        accountButton.setVisibility(View.GONE);
        accountLine.setVisibility(View.GONE);
        logoutLayout.setVisibility(View.GONE);

        checkVersionButton.setContentText(version);
    }
}

package com.obdatix.lib.component_quick_login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;

import app.work.lib.route.nav.impl.ArouterNavigator;
import app.work.login.quick.api.QuickLoginManager;
import lib.app.common.AppConfig;

/**
 * The login page: opens the one-click login page of the skin AppConfig.uiStyle selects ("3" and
 * "4" have their own, the others use style 2) and closes when that page is done. Where
 * one-click login can't be had, it asks for the normal (code) login instead. Extra
 * "isFirstLogin": opened at the app's first start, so the one-click page offers a skip.
 */
@Route(path = "/login/login")
public class LoginActivity extends AppCompatActivity implements QuickLoginManager.LoginTokenListener {
    /** The normal login by SMS code; it has no page in this build. */
    static final String CODE_LOGIN = "/login/code_login";

    public QuickLoginManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    static QuickLoginManager create(String uiStyle) {
        if ("3".equals(uiStyle)) {
            return new QuickLoginManagerImplUIStyle3();
        }
        if ("4".equals(uiStyle)) {
            return new QuickLoginManagerImplUIStyle4();
        }
        return new QuickLoginManagerImplUIStyle2();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = create(AppConfig.uiStyle);
        manager.preLoginPage(getApplicationContext(), false);
        if (manager.checkAvailable()) {
            manager.startLoginAuthPage(this, this);
        } else {
            toNormalLogin(true);
            finish();
        }
    }

    @Override
    public void toNormalLogin(boolean flag) {
        ArouterNavigator.newInstance(CODE_LOGIN).navigation(this);
        // Asked for from the one-click page itself ("other login"), that page is closed too;
        // when it is quitting already, this page has finished by the time this runs.
        handler.post(() -> {
            if (!isFinishing()) {
                manager.finishLoginPage(false);
            }
        });
    }

    @Override
    public void toMain() {
        ArouterNavigator.newInstance("/main/mainfragment").navigation(this);
    }

    @Override
    public void onFinish(boolean flag) {
        finish();
    }

    @Override
    public boolean isFirstLogin() {
        return getIntent().getBooleanExtra("isFirstLogin", false);
    }
}

package com.obdatix.lib.component_quick_login;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.app.events.common.LoginEvent;
import com.obdatix.common.util.DBUtil;
import com.obdatix.mobile.platform.api.entity.UserMode;
import com.obdatix.mobile.platform.api.provider.IUserInfoUpdateProvider;

import app.base.bus.AppEventBus;

/** Keeps the user a login answered on the device and tells the app that a user logged in. */
@Route(path = "/login/updateUserInfo")
public class UserInfoUpdateProvider implements IUserInfoUpdateProvider {
    @Override
    public void init(Context context) {
    }

    @Override
    public void updateUserInfo(Context context, UserMode user) {
        DBUtil.saveUser(context, user.getToken(), user.getUserId(), user.getName(), user.getMobile());
        AppEventBus.getInstance().post(new LoginEvent());
    }
}

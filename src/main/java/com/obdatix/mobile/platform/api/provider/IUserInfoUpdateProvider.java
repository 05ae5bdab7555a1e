package com.obdatix.mobile.platform.api.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.obdatix.mobile.platform.api.entity.UserMode;

/** Keeps the user of a login (route "/login/updateUserInfo"). */
public interface IUserInfoUpdateProvider extends IProvider {
  void updateUserInfo(Context context, UserMode user);
}

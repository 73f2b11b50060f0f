package com.dortanor.supeitong.fragment.vip;

import com.dortanor.supeitong.domain.AccountDatasInfo;
import com.dortanor.supeitong.utils.LoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class AccountInfoCallback extends cd.d_2<String> {

    final AccountInfoFragment fragment;

    AccountInfoCallback(AccountInfoFragment fragment) {
	this.fragment = fragment;
    }

    public void onStart() {
	System.out.println("start");
	// lastTime marks the request start. With lastTime 1000 and lastUpdate 1300, onSuccess prints
	// "time:300".
	fragment.lastTime = System.currentTimeMillis();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
	System.out.println("error");
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
	MyLoger.i("TAG", "onLoading");
    }

    @Override
    public void onSuccess(cc.e_2<String> result) {
	fragment.lastUpdate = System.currentTimeMillis();
	System.out.println("time:" + (fragment.lastUpdate - fragment.lastTime));
	String str = result.a;
	fragment.accountInfo = fragment.gson.a(str,
		AccountDatasInfo.class);
	System.out.println("ok" + str);
	// Sends message 1 on status 200, opens the login on 40001 and sends message 0 for any other
	// status. A failure sends no message.
	if ("200".equals(fragment.accountInfo.status))
	    fragment.handler.sendEmptyMessage(1);
	else if ("40001".equals(fragment.accountInfo.status)) {
	    LoginUtils.login(fragment.hostActivity);
	} else
	    fragment.handler.sendEmptyMessage(0);
    }
}

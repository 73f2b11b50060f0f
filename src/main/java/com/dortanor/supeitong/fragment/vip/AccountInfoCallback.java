/*
 * Handles the xUtils HTTP reply for account data on behalf of AccountInfoFragment. It records
 * start and finish times on the fragment, parses the JSON body into the fragment's accountInfo
 * with its gson instance, and turns the outcome into handler messages for the fragment to act on.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.AccountDatasInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;

class AccountInfoCallback extends RequestCallBack<String> {

    final AccountInfoFragment fragment;

    AccountInfoCallback(AccountInfoFragment fragment) {
	this.fragment = fragment;
    }

    public void onStart() {
	System.out.println("start");
	// The start time is kept on the fragment so onSuccess can print the elapsed milliseconds; for
	// example, a start of 1000 and a finish of 1350 prints time:350.
	fragment.lastTime = System.currentTimeMillis();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
	System.out.println("error");
	fragment.handler.sendEmptyMessage(0);
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
	MyLoger.i("TAG", "onLoading");
    }

    @Override
    public void onSuccess(ResponseInfo<String> result) {
	fragment.lastUpdate = System.currentTimeMillis();
	System.out.println("time:" + (fragment.lastUpdate - fragment.lastTime));
	String str = result.result;
	// accountInfo is replaced before the status check, so it already holds the new data when the
	// handler receives message 1.
	fragment.accountInfo = fragment.gson.fromJson(str,
		AccountDatasInfo.class);
	System.out.println("ok" + str);
	// Sends message 1 on status 200, opens the login on 40001 and sends message 0 for any other
	// status. A failure sends message 0.
	if ("200".equals(fragment.accountInfo.status))
	    fragment.handler.sendEmptyMessage(1);
	else if ("40001".equals(fragment.accountInfo.status)) {
	    NewLoginUtils.login(fragment.hostActivity);
	} else
	    fragment.handler.sendEmptyMessage(0);
    }
}

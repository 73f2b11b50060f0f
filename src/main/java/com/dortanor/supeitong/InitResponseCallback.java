/*
 * Handles the user-init reply for MainActivity. It parses the body with the activity's Gson into
 * InitInfo and branches on the status string. On "200" it stores profile fields in pageController.
 * On "40001" it logs in again, and ReloginCallback then repeats the init request through
 * requestToken. Any other status and any network failure are only logged.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.domain.InitInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 用户初始化回调
 * 
 */
class InitResponseCallback extends RequestCallBack<String> {

	/**
	 * 持有的activity
	 */
	final MainActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity 所持有的activity
	 */
	InitResponseCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {

		// No retry or UI change happens on network failure.
		MyLoger.i("MainActivity", "err:" + msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		MyLoger.e("MainActivity", "result" + result);
		// Gson returns null for an empty body, so info.status below would then throw.
		InitInfo info = activity.gson.fromJson(result, InitInfo.class);
		String status = info.status;

		// Status is compared as a string, so a body that holds "200" and one that holds 200 both
		// reach here only if Gson maps them to the same text.
		if ("200".equals(status)) {

			// 写入个人信息
			activity.pageController.setUserFlag(Integer.parseInt(info.data.is_perfect));

			MyLoger.i("MainActivity", "num:" + info.data.is_perfect);

			// Comparing against "1" selects the branch. For is_perfect "0", every profile field is
			// written; for "1", only the user id is stored. Integer.parseInt above throws
			// NumberFormatException if is_perfect is not an integer.
			if (!"1".equals(info.data.is_perfect)) {

				activity.pageController.setUserName(info.data.user_name);

				activity.pageController.setCreatTime(info.data.create_time);

				// Integer.parseInt needs membership to be numeric. The same string is compared
				// with "200" below to decide whether the accept state is updated.
				activity.pageController.setUserType(Integer.parseInt(info.data.membership));

				activity.pageController.setUserPhone(info.data.user_phone);

				activity.pageController.setMyPhotoPath(info.data.user_photo);

				activity.pageController.setSubi(info.data.subi);

				activity.pageController.setEndTime(info.data.end_time);

				activity.pageController.setUserMoney(info.data.user_money);

				activity.pageController.setVipMoney(info.data.vip_money);

				activity.pageController.setUserId(info.data.user_id);

				activity.pageController.setAlipay(info.data.alipay);

				activity.pageController.setBankcard(info.data.bank_card);

				activity.pageController.setExchangeSubi(info.data.exchange_subi);

				activity.pageController.setCompanyName(info.data.company_name);

				// userId is read back from pageController after setUserId, so the activity uses
				// the stored value.
				activity.userId = activity.pageController.getUserId();

				// 更新接单状态
				// 只有membership不是200才更新
				if (!"200".equals(info.data.membership)) {
					activity.updateAcceptState(info.data.num);
					MyLoger.i("MainActivity", "info.data.num:" + info.data.num);
				}

				MyLoger.i("MainActivity", "userName:" + activity.pageController.getUserName());
				MyLoger.i("MainActivity", "userId:" + activity.pageController.getUserId());
				MyLoger.i("MainActivity", "userPhone:" + activity.pageController.getUserPhone());

			} else {
				// Even in this branch the user id is saved, so later requests can use it.
				activity.pageController.setUserId(info.data.user_id);
			}

		} else if ("40001".equals(status)) {

			// Status 40001 logs in again; ReloginCallback then calls activity.requestToken().
			activity.loginUtils.login(new ReloginCallback(this));

			MyLoger.i("MainActivity", "token失效了");

		} else {

			MyLoger.i("MainActivity", "初始化参数:" + info.status + "msg:" + info.msg);
		}
	}
}

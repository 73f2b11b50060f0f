/*
 * Receives the reply to a set-default or delete action for one car and parses it with the
 * activity's Gson into an OperateInfo. A "200" status edits the shared list in place and refreshes
 * the adapter, and "40001" starts a new login. Any other status or an unparseable body changes
 * nothing; a network failure logs and shows a failure toast.
 */
package com.dortanor.supeitong.fragment.vip;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.view.View;
import android.widget.Toast;

import com.dortanor.supeitong.domain.OperateInfo;
import com.dortanor.supeitong.domain.SelectGarageInfo;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.google.gson.JsonSyntaxException;

import java.util.List;


/**
 * Applies a set-default or delete reply to the shared garages list. A delete removes the car
 * captured at request time; set-default still uses index, which must still point at the tapped car.
 */
class GarageOperateCallback extends RequestCallBack<String> {
	final GarageActivity activity;
	private final List garages;
	private final int index;
	private final Object target;
	private final String operation;

	GarageOperateCallback(GarageActivity activity, List garages, int index, String operation) {
		this.activity = activity;
		this.garages = garages;
		this.index = index;
		// The car is captured when the request is built. Since target is typed Object,
		// garages.remove(target) below calls remove(Object), not remove(int index).
		this.target = garages.get(index);
		this.operation = operation;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		MyLoger.e("GarageFragment", "错误:联网失败" + msg);
		Toast.makeText(activity, "操作失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		OperateInfo operateInfo;
		try {
			operateInfo = activity.gson.fromJson(result, OperateInfo.class);
		} catch (JsonSyntaxException e) {
			operateInfo = null;
		}
		if (operateInfo == null) {
			return;
		}
		if ("200".equals(operateInfo.status)) {
			// 修改界面
			if ("del".equals(operation)) {
				// 从garages中去除删除的车辆
				garages.remove(target);
			} else {
				Toast.makeText(
						activity,
						((SelectGarageInfo.GarageInfo) garages.get(index)).car_num + "设为默认车辆",
						Toast.LENGTH_SHORT).show();
				// 把其他车辆不设置默认
				for (int i = 0; i < garages.size(); i++) {
					// Example: with three cars and index 1, car 1 gets is_default "2" and cars 0
					// and 2 get "1", so exactly one car is marked.
					if (i == index) {
						((SelectGarageInfo.GarageInfo) garages.get(index)).is_default = "2";
					} else {
						((SelectGarageInfo.GarageInfo) garages.get(i)).is_default = "1";
					}
				}
			}
			// 更新界面
			activity.adapter.notifyDataSetChanged();
			// Deleting the last car replaces the list with the info view.
			if (garages.size() == 0) {
				activity.listView.setVisibility(View.GONE);
				activity.infoView.setVisibility(View.VISIBLE);
			}
		} else if ("40001".equals(operateInfo.status)) {
			NewLoginUtils.login(activity);
		}
	}
}

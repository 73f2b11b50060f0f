/*
 * Loads the next page of MyFocusLineActivity's followed list. It clears the loading-more flag,
 * marks a pull refresh, advances the page counter, hides the info text, requests car or goods data
 * according to the radio choice, and then ends the refresh.
 */
package com.dortanor.supeitong.fragment.vip;

import android.view.View;

import com.dortanor.supeitong.ApiConfig;

class FocusLineRefresh implements Runnable{
	final MyFocusLineActivity activity;

	FocusLineRefresh(MyFocusLineActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.loadingMore = false;
		activity.pullRefreshing = true;
		activity.page++;
		activity.infoText.setVisibility(View.GONE);
		// requests the next page of the list matching the checked type
		if(activity.carRadio.isChecked()){
			activity.requestList(ApiConfig.FOLLOW_CAR_LIST_URL,activity.latitude,activity.longitude,activity.page+"",null);
		}else{
			activity.requestList(ApiConfig.FOLLOW_GOODS_LIST_URL,activity.latitude,activity.longitude,activity.page+"",null);
		}
		activity.onRefreshComplete();
	}
}

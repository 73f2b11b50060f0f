/*
 * Reloads goods in refresh mode from page 1, hiding the info view first and calling finishLoad
 * once searchGoods has been called.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;
import android.text.TextUtils;

class FindGoodsRefreshTask implements Runnable {

	final FindGoodsFragment fragment;

	FindGoodsRefreshTask(FindGoodsFragment findgoodsfragment) {
		fragment = findgoodsfragment;
	}

	public void run() {
		fragment.isLoadingMore = false;
		fragment.isRefreshing = true;
		fragment.page = 1;
		fragment.infoView.setVisibility(View.GONE);
		String s = "all";
		if (!TextUtils.isEmpty(fragment.toAddressInput.getContent()))
			s = fragment.toAddressInput.getDicKey();
		// The page goes out as a string, here always "1"; the other arguments match the load-more
		// task.
		fragment.searchGoods(fragment.fromLatitude, fragment.fromLongitude, fragment.fromCity,
				s, null,
				String.valueOf(fragment.page), null);
		fragment.finishLoad();
	}
}

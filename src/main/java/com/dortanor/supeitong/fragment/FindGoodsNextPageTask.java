/*
 * Requests the next page of goods from the fragment's stored origin coordinates and city, marking
 * load-more mode first and calling finishLoad after searchGoods.
 */
package com.dortanor.supeitong.fragment;

import android.text.TextUtils;

class FindGoodsNextPageTask implements Runnable {

	final FindGoodsFragment fragment;

	FindGoodsNextPageTask(FindGoodsFragment findgoodsfragment) {
		fragment = findgoodsfragment;
	}

	public void run() {
		fragment.isLoadingMore = true;
		fragment.isRefreshing = false;
		fragment.page = 1 + fragment.page;
		if (fragment.items.size() == 0)
			fragment.page = 1;
		// The destination sent is "all" unless the destination input has text, in which case its
		// getDicKey value is used.
		String s = "all";
		if (!TextUtils.isEmpty(fragment.toAddressInput.getContent()))
			s = fragment.toAddressInput.getDicKey();
		fragment.searchGoods(fragment.fromLatitude, fragment.fromLongitude, fragment.fromCity,
				s, null,
				String.valueOf(fragment.page), null);
		fragment.finishLoad();
	}
}

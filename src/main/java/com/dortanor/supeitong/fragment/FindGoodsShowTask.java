/*
 * Applies a successful goods search: the body goes to parseSearchResult, then the loading view's
 * animation is cleared and the view hidden.
 */
package com.dortanor.supeitong.fragment;



import android.view.View;
import com.lidroid.xutils.http.ResponseInfo;
class FindGoodsShowTask implements Runnable {

	private final ResponseInfo responseInfo;
	final FindGoodsCallback callback;

	FindGoodsShowTask(FindGoodsCallback findgoodscallback,
			ResponseInfo responseinfo) {
		callback = findgoodscallback;
		responseInfo = responseinfo;
	}

	public void run() {
		// ResponseInfo is held as a raw type, so result has to be cast back to String.
		callback.fragment.parseSearchResult((String) responseInfo.result);
		callback.fragment.loadingView.clearAnimation();
		callback.fragment.loadingView.setVisibility(View.GONE);
	}
}

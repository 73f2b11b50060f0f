/*
 * Loads the home-page adverts. A non-empty reply is stored in the fragment's cache under
 * advertCacheKey and then shown; on failure, the cached copy is shown if there is one.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.text.TextUtils;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;


/**
 * 获取首页广告请求回调
 */
class HomeCallback extends RequestCallBack<String> {

    final HomeFragment fragment;

    HomeCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(HttpException e, String s) {
		/*上一次获取的数据加入缓存,且在网络请求失败的情况下显示*/
        String result = fragment.cache.getAsString(fragment.advertCacheKey);
        // A failure before any successful load finds no cache entry and shows nothing.
        if (!TextUtils.isEmpty(result)) {
            fragment.showCachedAdverts(result);
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseBodyResResponse) {
        String data = responseBodyResResponse.result;
        // An empty body neither overwrites the cache nor updates the display, so the last good
        // copy is kept.
        if (!TextUtils.isEmpty(data)) {
            MyLoger.i("HomeFragment", "ok:" + data);
            fragment.cache.put(fragment.advertCacheKey, data);
            fragment.showCachedAdverts(data);
        }
    }

}

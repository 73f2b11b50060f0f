/*
 * Sends the collect request when the user confirms the dialog. It starts the activity's loadFast
 * indicator and builds a POST to ADD_COLLECTION_URL with the stored token, the activity's
 * specialId and type "special". CollectCallback then ends the indicator and updates the view.
 */
package com.dortanor.supeitong;

import android.content.DialogInterface;

import com.dortanor.supeitong.utils.SpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 添加收藏请求监听器
 * 
 */
class CollectRequestListener implements DialogInterface.OnClickListener {

	/**
	 * 持有的activity
	 */
	final LogisticsProfilesActivity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity 所持有的activity
	 */
	CollectRequestListener(LogisticsProfilesActivity activity) {
		this.activity = activity;
	}

	/**
	 * 点击确定收藏 
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.loadFast.startLoad();

		// If no token is stored the default null is sent, and a 40001 reply leads CollectCallback
		// to log in again.
		String token = SpUtils.getString(activity, "token", null);
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("coll_id", activity.specialId);
		params.addBodyParameter("type", "special");

		// The request is asynchronous, so the loading indicator stays up until CollectCallback
		// runs.
		activity.httpClient.send(HttpMethod.POST, ApiConfig.ADD_COLLECTION_URL, params, new CollectCallback(this));
	}
}

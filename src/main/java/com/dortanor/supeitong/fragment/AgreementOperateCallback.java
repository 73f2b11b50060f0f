/*
 * Handles the server reply to an agreement operation that is identified by type, launch id and
 * list position. A failure is handed to AgreementFailureRunnable half a second later through the
 * fragment's handler. A reply is parsed as OperateAgreementInfo and its msg is shown as a toast.
 * Its status then picks the outcome: 200 removes the row at the stored position and refreshes the
 * adapter, 40001 logs in again and retries through LoginRetryCallback, and 202 or 203 shows a
 * failure toast.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.dortanor.supeitong.domain.OperateAgreementInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.dortanor.supeitong.utils.NewLoginUtils;
import com.lidroid.xutils.exception.HttpException;

class AgreementOperateCallback extends RequestCallBack<String> {
	@Override
	public void onFailure(HttpException error, String msg) {
		// Posting through the fragment's handler puts the UI changes off by 500 ms instead of
		// making them inside the callback.
		fragment.handler.postDelayed ( new AgreementFailureRunnable ( this, msg ), 500 );
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		OperateAgreementInfo info;
		// An empty reply does nothing, and any exception while parsing or updating is logged and
		// reported by the catch below.
		if (!TextUtils.isEmpty ( responseInfo.result )) {
			try {
				info = fragment.gson.fromJson ( responseInfo.result, OperateAgreementInfo.class );
				MyLoger.i ( "AgreementFragment", info.toString () );
				Toast.makeText ( fragment.hostActivity, info.msg, Toast.LENGTH_SHORT ).show ();
				MyLoger.i ( "AgreementFragment", "position1:" + position );
				if ("200".equals ( info.status )) {
					fragment.agreements.remove ( position );
					fragment.adapter.notifyDataSetChanged ();
					// With nine or fewer rows left, pull-to-load-more is turned off; for example,
					// removing one row from ten leaves nine and disables it.
					if (fragment.agreements.size () <= 9) {
						fragment.listView.setPullLoadEnable ( false );
					}
				} else if ("40001".equals ( info.status )) {
					new NewLoginUtils ( fragment.hostActivity ).login ( true, new LoginRetryCallback ( this, type, launchId, position ) );
				} else if ("203".equals ( info.status ) || "202".equals ( info.status )) {
					Toast.makeText ( fragment.hostActivity, "操作失败", Toast.LENGTH_SHORT ).show ();
				}
			} catch (Exception e) {
				MyLoger.i ( "AgreementFragment", "operate reply handling failed: " + e );
				Toast.makeText ( fragment.hostActivity, "操作失败", Toast.LENGTH_SHORT ).show ();
			}
		}
	}

	final AgreementFragment fragment;
	private final String type;
	private final String launchId;
	private final int position;
	AgreementOperateCallback(AgreementFragment fm, int pos, String tp, String id) {
		super ();
		fragment = fm;
		position = pos;
		type = tp;
		launchId = id;
	}
}

/*
 * Hands the result of an xUtils string request to the fragment's handler: success and failure are
 * each posted with a 500 ms delay rather than handled inside the callback.
 */
package com.dortanor.supeitong.fragment;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.exception.HttpException;


class AgreementCallback extends RequestCallBack<String> {
	
	final AgreementFragment fragment;

	AgreementCallback(AgreementFragment agreementfragment)
	{
		fragment = agreementfragment;
	}

	public void onFailure(HttpException httpexception, String s)
	{
	
		// Only the failure message s goes to AgreementRunnable; the HttpException itself is
		// dropped.
		fragment.handler.postDelayed(new AgreementRunnable(this, s), 500L);
	}

    public void onSuccess(ResponseInfo<String> responseinfo)
    {
    	
		fragment.handler.postDelayed(new ShowResultRunnable(this,responseinfo), 500L);
    }
}

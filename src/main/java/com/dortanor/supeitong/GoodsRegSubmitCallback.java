/*
 * Reads the reply to the shipper registration submit and tells GoodsAndSuppRegHandler the outcome.
 * Only status 200 sends 10, which updates the session and moves to MainActivity. Every other
 * status and a malformed reply send 9, the failure toast.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 货主注册信息提交的回调
 *
 */
class GoodsRegSubmitCallback extends RequestCallBack<String> {

    final _GoodsAndSuppRegActivity activity;

    GoodsRegSubmitCallback(_GoodsAndSuppRegActivity activity) {
        this.activity = activity;
    }

    /**
     * A network failure is logged and sends message 9, so the failure toast appears.
     */
    @Override
    public void onFailure(HttpException e, String s) {
        MyLoger.i("GoodsAndSuppRegActivity","请求失败");
        activity.handler.sendEmptyMessage(9);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String res=responseInfo.result;
        MyLoger.i("GoodsAndSuppRegActivity", "res:" + res);
        try {
            JSONObject jb=new JSONObject(res);
            int status=jb.getInt("status");
            if(status==200){
                activity.handler.sendEmptyMessage(10);
            }else{
                activity.handler.sendEmptyMessage(9);
            }
        }catch (Exception e){
            // A reply that is not JSON or has no integer status falls here and is treated as a
            // failed submission.
            e.getStackTrace();
            activity.handler.sendEmptyMessage(9);
        }
    }
}

/*
 * Receives the reply to a bid submission and turns it into handler messages on AddBiddingActivity.
 * A network failure, an unreadable reply or any status not listed below sends 2, and status 200
 * sends 3. Status 40001 sets subViewEnable and calls NewLoginUtils.login with the application
 * context, while status 50001 is only logged.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 提交竞标的回调
 * 
 *
 */
class AddBiddingCallback extends RequestCallBack<String> {

    /**
     * The activity whose handler receives the result codes; held for the callback's lifetime.
     */
    final AddBiddingActivity activity;

    AddBiddingCallback(AddBiddingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException e, String s) {
        MyLoger.i("AddBiddingActivity","请求失败");
        activity.handler.sendEmptyMessage(2);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String res=responseInfo.result;
        MyLoger.i("AddBiddingActivity","res:"+res);
        try {
            JSONObject jb=new JSONObject(res);
            int status=jb.getInt("status");
            if(status==200){
                activity.handler.sendEmptyMessage(3);
            }else if(status==40001){
                // Set before logging in again, since this branch sends no handler message.
                activity.subViewEnable = true;
                NewLoginUtils.login(activity.getApplicationContext());
                MyLoger.i("AddBiddingActivity","addBiddingAct重新登录");
            }else if(status==50001){
                MyLoger.e("AddBiddingActivity","重复提交");
            }else {
                activity.handler.sendEmptyMessage(2);
            }
        }catch (Exception e){
            // A reply that is not JSON or lacks an integer status lands here and is treated like a
            // network failure, code 2.
            e.getStackTrace();
            activity.handler.sendEmptyMessage(2);
        }
    }
}

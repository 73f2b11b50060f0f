/*
 * Reads the reply to a route publish request and reports it through
 * AddLinesActivity.uploadHandler. Status 200 sends 3, which AddLinesHandler answers by setting
 * result 200 and finishing the activity. Status 40001 calls NewLoginUtils.login and sends nothing,
 * and any other status or a parse error sends 4.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 货主发布路线时,请求网络的回调
 * 
 *
 */
class AddLinesCallback extends RequestCallBack<String> {

    final AddLinesActivity activity;

    AddLinesCallback(AddLinesActivity activity) {
        this.activity = activity;
    }

    /**
     * A network failure is logged and sends 4 to uploadHandler.
     */
    @Override
    public void onFailure(HttpException e, String s) {
        MyLoger.i("AddLinesFragment","联网失败了");
        activity.uploadHandler.sendEmptyMessage(4);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String res=responseInfo.result;
        MyLoger.i("AddLinesFragment","res:"+res);
        try {
            // jb.getInt throws if status is missing or not numeric, and the catch below then sends
            // 4 like any other failure.
            JSONObject jb=new JSONObject(res);
            int status=jb.getInt("status");
            if(status==200){
                activity.uploadHandler.sendEmptyMessage(3);
            }else if(status==40001){
                NewLoginUtils.login(activity);
            }else{
                activity.uploadHandler.sendEmptyMessage(4);
            }
        }catch (Exception e){
            e.getStackTrace();
            activity.uploadHandler.sendEmptyMessage(4);
        }
    }
}

/*
 * Parses the reply to a fixed-route task publish or edit and hands the outcome to
 * AddLinesSubsidizeHandler via activity.handler. Status 200 sends 3. Status 40001 calls
 * NewLoginUtils.login and sends nothing, so the loader is not ended on that path. Any other status
 * sends 4.
 */
package com.dortanor.supeitong;

import com.dortanor.supeitong.utils.NewLoginUtils;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONObject;

/**
 * 货主补货主发布固定路线固定任务的回调
 * 
 *
 */
class AddLinesSubsidizeCallback extends RequestCallBack<String> {

    final AddLinesSubsidizeActivity activity;

    AddLinesSubsidizeCallback(AddLinesSubsidizeActivity activity) {
        this.activity = activity;
    }

    /**
     * A network failure sends 4, which ends the loader and shows the failure toast.
     */
    @Override
    public void onFailure(HttpException e, String s) {
        MyLoger.i("AddLinesSubsidizeActivity","联网失败了");
        activity.handler.sendEmptyMessage(4);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String res=responseInfo.result;
        MyLoger.i("AddLinesSubsidizeActivity", "res:" + res);
        try {
            JSONObject jb=new JSONObject(res);
            int status=jb.getInt("status");
            if(status==200){
                activity.handler.sendEmptyMessage(3);
            }else if(status==40001){
                NewLoginUtils.login(activity);
            }else{
                activity.handler.sendEmptyMessage(4);
            }
        }catch (Exception e){
            // Any exception from parsing, including a reply without an integer status, ends in
            // code 4 rather than propagating.
            e.getStackTrace();
            activity.handler.sendEmptyMessage(4);
        }
    }
}

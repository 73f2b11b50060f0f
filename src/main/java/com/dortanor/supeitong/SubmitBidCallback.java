/*
 * Handles the server's answer after the user confirms a bid in WatchSubmitBidActivity, reaching
 * the activity through parent. Status 200 shows a toast, sets result 200 and finishes, so the
 * previous screen learns of the confirmation. Any other status shows the server's msg text and
 * keeps the screen open. Unreadable JSON posts SubmitBidErrorRunnable after 500 ms.
 */
package com.dortanor.supeitong;

import android.content.Intent;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看竞标提交竞标报价的回调
 * 
 *
 */
class SubmitBidCallback extends RequestCallBack<String> {

    final SubmitBidConfirmListener parent;

    SubmitBidCallback(SubmitBidConfirmListener parent) {
        this.parent = parent;
    }

    /**
     * A network failure, or a reply that cannot be read, switches to the no-signal layout after
     * 500 ms, the same as the load-failure path.
     */
    @Override
    public void onFailure(HttpException e, String s) {
        MyLoger.i("WatchSubmitBidActivity", s);
        parent.activity.handler.postDelayed(new SubmitBidErrorRunnable(this), 500);
    }


    //提交成功后关闭当前activity
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {

        MyLoger.i("WatchSubmitBidActivity", responseInfo.result);

        //解析返回的数据
        try {
            JSONObject object = new JSONObject(responseInfo.result);
            int status = object.getInt("status");
            // getString throws if msg is absent, so even a 200 reply without msg goes to the error
            // path instead of finishing.
            String msg = object.getString("msg");
            MyLoger.i("WatchSubmitBidActivity", "status:" + status + "msg:" + msg);
            if (status == 200) {
                Toast.makeText(parent.activity.context, "已提交", Toast.LENGTH_SHORT).show();
                //关闭当前活动并把结果返回给查看竞标活动
                Intent intent = new Intent(parent.activity.context, WatchBidderActivity.class);
                parent.activity.setResult(200, intent);
                parent.activity.finish();
            } else {
                Toast.makeText(parent.activity.context, msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            parent.activity.handler.postDelayed(new SubmitBidErrorRunnable(this), 500);
        }
    }
}

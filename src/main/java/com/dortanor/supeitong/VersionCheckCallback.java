/*
 * Interprets the version-check reply for the about screen by its integer status. Status 200 copies
 * msg, version and download_link into the activity, marks the update cancelable when is_renew is
 * 2, and sends message 1 to the activity's handler. Statuses 201, 202 and 60001 log (202 also
 * toasts) and set canUpdate to true. A network failure also sets canUpdate and shows a toast.
 */
package com.dortanor.supeitong;

import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class VersionCheckCallback extends RequestCallBack<String> {
    final AboutActivity activity;

    VersionCheckCallback(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        try {
            JSONObject resObject = new JSONObject(result);
            // Any status outside these four, and a reply that fails to parse, leaves canUpdate
            // unchanged.
            switch (resObject.getInt("status")) {
                case 200:
                    // 检查成功
                    activity.dialogMessage = (String) resObject.get("msg");
                    activity.updateHint = (String) resObject.get("version");
                    activity.updateNote = (String) resObject.get("download_link");
                    // cancelable is only ever set to true here, so any other is_renew value keeps
                    // whatever it held before.
                    if (resObject.getInt("is_renew") == 2)
                        activity.cancelable = true;
                    activity.handler.sendEmptyMessage(1);
                    break;
                case 201:
                    MyLoger.i("AboutActivity", "版本号错误");
                    activity.canUpdate = true;
                    break;
                case 202:
                    MyLoger.i("AboutActivity", "已经是最新版本了");
                    Toast.makeText(activity, "您已是最新版", Toast.LENGTH_SHORT).show();
                    activity.canUpdate = true;
                    break;
                case 60001:
                    MyLoger.i("AboutActivity", "缺少参数");
                    activity.canUpdate = true;
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(HttpException e, String s) {
        activity.canUpdate = true;
        Toast.makeText(activity, "当前网络不稳定,请稍后再试", Toast.LENGTH_SHORT).show();
    }
}

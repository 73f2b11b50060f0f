/*
 * Handles the response to a user-photo request on the agreement screen. The body is parsed with
 * the activity's Gson into UserPhotoInfo, and which view gets the image depends on both the
 * reply's status and the activity's flag. Failures and parse errors are only logged, so the views
 * keep their previous content.
 */
package com.dortanor.supeitong;

import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.dortanor.supeitong.domain.UserPhotoInfo;
import com.dortanor.supeitong.utils.MyLoger;
import com.lidroid.xutils.exception.HttpException;


class SendAgreementPhotoCallback extends RequestCallBack<String> {
    private final SendAgreementActivity activity;

    SendAgreementPhotoCallback(SendAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        MyLoger.i("SendAgreementActivity", msg);
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        MyLoger.i("SendAgreementActivity", ":::"+responseInfo.result);

        String jsonObject=responseInfo.result;
        // A null body is skipped entirely.
        if(jsonObject!=null) {
            try {
                UserPhotoInfo ui = activity.gson.fromJson(responseInfo.result, UserPhotoInfo.class);
                MyLoger.i("SendAgreementActivity", ui.toString());
                // Status "200" fills userPhoto2 and sets the date text from term, but only when
                // flag is "goods"; status "201" fills userPhoto1 only when flag is "car". Every
                // other combination changes nothing.
                if ("200".equals(ui.status)){
                    if ("goods".equals(activity.flag)) {
                        activity.imageLoader.display(activity.userPhoto2, ui.path);
                        activity.dateText.setText(ui.term);
                    }
                }else if ("201".equals(ui.status)){
                    if ("car".equals(activity.flag)) {
                        MyLoger.i("SendAgreementActivity",ui.path);
                        activity.imageLoader.display(activity.userPhoto1, ui.path);
                    }
                }
            }catch (Exception e){
                // Any exception here, including one from a body that parses to null, is logged and
                // swallowed.
                MyLoger.i("SendAgreementActivity", "parse photo response failed: " + e);

            }
        }
    }
}

/*
 * Turns status codes sent by the AddCarDataFragment callbacks into UI updates on the handler's
 * thread. Each handled code first ends the fragment's loading view. Code 5 shows the default car
 * number, and 4 and 6 show different toasts. Code 2 reports success and replaces the fragment with
 * the list that matches the user. Any other code is ignored.
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.fragment.MySourceFragment;
import com.dortanor.supeitong.utils.MyLoger;

class AddCarHandler extends Handler {
    final AddCarDataFragment carDataFragment;

    AddCarHandler(AddCarDataFragment addCarDataFragment) {
        carDataFragment = addCarDataFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 5: // '\005'
                carDataFragment.loadingView.endLoad();
                // carNum is set by DefaultGarageCallback just before it sends code 5.
                carDataFragment.carNumText.setText(((CharSequence) (carDataFragment.carNum)));
                break;
            case 4: // '\004'
                carDataFragment.loadingView.endLoad();
                Toast.makeText(carDataFragment.getActivity(), "联网失败", Toast.LENGTH_SHORT).show();
                break;
            case 2: // '\002'
                MyLoger.i("AddCarDataFragment", "成功");
                carDataFragment.loadingView.endLoad();
                Toast.makeText(carDataFragment.getActivity(), "恭喜您发布成功", Toast.LENGTH_SHORT).show();
                // User type 300 with fast publish enabled goes to MySourceFragment. Every other
                // user goes to MyCarsFragment.
                if (carDataFragment.userInfo.getUserType() == 300 && carDataFragment.userInfo.getFastPublish()) {
                    carDataFragment.replaceFragment(new MySourceFragment(), null);
                    return;
                } else {
                    carDataFragment.replaceFragment(new MyCarsFragment(), null);
                }
                return;
            case 6: // '\006'
                carDataFragment.loadingView.endLoad();
                Toast.makeText(carDataFragment.getActivity(), "您已经提交过了", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}

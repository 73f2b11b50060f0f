/*
 * Turns status codes posted by the AddGoodsDataFragment callbacks into UI updates on the handler's
 * thread. Each handled code ends the fragment's loader first. Code 5 (server status 50001) and
 * code 4 (any other failure) each show their own toast. Code 3 reports success and replaces the
 * fragment. Other codes do nothing.
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dortanor.supeitong.fragment.MySourceFragment;
import com.dortanor.supeitong.utils.MyLoger;

// Referenced classes of package com.dortanor.supeitong.fragment.vip:
//            AddGoodsDataFragment

class AddGoodsHandler extends Handler {
    final AddGoodsDataFragment goodsDataFragment;

    AddGoodsHandler(AddGoodsDataFragment addGoodsDataFragment) {
        goodsDataFragment = addGoodsDataFragment;
    }

    @Override
    public void handleMessage(Message message) {
        // The codes are plain ints shared with GoodsInfoCallback and PublishGoodsCallback, so
        // changing a value here means changing the sender too.
        switch (message.what) {
            default:
                break;
            case 5: // '\005'
                goodsDataFragment.loader.endLoad();
                Toast.makeText(goodsDataFragment.hostActivity, "您已提交过了", Toast.LENGTH_SHORT).show();
                break;
            case 4: // '\004'
                goodsDataFragment.loader.endLoad();
                Toast.makeText(goodsDataFragment.hostActivity, "发布货源失败", Toast.LENGTH_SHORT).show();
                break;
            case 3: // '\003'
                MyLoger.i("AddCarDataFragment", "成功");
                goodsDataFragment.loader.endLoad();
                Toast.makeText(goodsDataFragment.hostActivity, "恭喜您发布成功", Toast.LENGTH_SHORT).show();
                // Same routing as the car flow: type 300 with fast publish opens MySourceFragment,
                // and anyone else gets MyGoodsFragment.
                if (goodsDataFragment.userSession.getUserType() == 300 && goodsDataFragment.userSession.getFastPublish()) {
                    goodsDataFragment.replaceFragment(new MySourceFragment(), null);
                    return;
                } else {
                    goodsDataFragment.replaceFragment(new MyGoodsFragment(), null);
                }
                return;
        }
    }
}

/*
 * Confirm button of the invite dialog for status 200. It sends ApiConfig.SHARE_TEXT to phoneNumber
 * by SMS through SmsManager, attaching pending broadcasts with the fragment's sendAction and
 * deliveredAction for the sent and delivered events.
 */
package com.dortanor.supeitong.fragment;

import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

import com.dortanor.supeitong.ApiConfig;
import com.dortanor.supeitong.utils.MyLoger;

import java.util.ArrayList;
import java.util.List;

class MakeMoneySendClickListener implements DialogInterface.OnClickListener {

    final MakeMoneyCallback callback;
    private final String phoneNumber;

    MakeMoneySendClickListener(MakeMoneyCallback callback, String phoneNumber) {
        this.callback = callback;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String length = String.valueOf(ApiConfig.SHARE_TEXT.length());
        MyLoger.i("MakeMoneyFragment", length);
        SmsManager smsManager = SmsManager.getDefault();
        Intent sentIntent = new Intent(MakeMoneyFragment.sendAction);
        // Both PendingIntents use request code 0 and no flags; their intents differ by action, so
        // they remain separate broadcasts.
        PendingIntent sentPI = PendingIntent.getBroadcast(callback.fragment.hostActivity, 0, sentIntent, 0);
        Intent deliveredIntent = new Intent(MakeMoneyFragment.deliveredAction);
        PendingIntent deliverPI = PendingIntent.getBroadcast(callback.fragment.hostActivity, 0, deliveredIntent, 0);
        // Text longer than 70 characters is split by divideMessage and sent as one multipart
        // message, and shorter text goes out as a single SMS. For example, a length of 71 takes
        // the multipart path and a length of 70 takes the single one.
        if (ApiConfig.SHARE_TEXT.length() > 70) {
            ArrayList<String> divide = smsManager.divideMessage(ApiConfig.SHARE_TEXT);
            ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
            ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent>();
            for (String text : divide) {
                // The parts are sent as one concatenated message, and the sent and delivered
                // broadcasts fire once per part.
                sentPIs.add(sentPI);
                deliverPIs.add(deliverPI);
            }
            smsManager.sendMultipartTextMessage(phoneNumber, null, divide, sentPIs, deliverPIs);
        } else {
            smsManager.sendTextMessage(phoneNumber, null, ApiConfig.SHARE_TEXT, sentPI, deliverPI);
        }
    }

}

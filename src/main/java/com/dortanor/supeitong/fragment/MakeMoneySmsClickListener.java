/*
 * Confirm button of the invite dialog for status 203, where the fragment's awaitingResult is
 * already set. It sends ApiConfig.SHARE_TEXT to phoneNumber the same way as
 * MakeMoneySendClickListener, with sent and delivered broadcasts using the fragment's sendAction
 * and deliveredAction.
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

class MakeMoneySmsClickListener implements DialogInterface.OnClickListener {

    final MakeMoneyCallback callback;
    private final String phoneNumber;

    MakeMoneySmsClickListener(MakeMoneyCallback callback, String phoneNumber) {
        this.callback = callback;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The logged length of the share text is the value that decides which send path runs
        // below.
        MyLoger.i("MakeMoneyFragment", "length:" + ApiConfig.SHARE_TEXT.length());
        SmsManager smsManager = SmsManager.getDefault();
        Intent sentIntent = new Intent(MakeMoneyFragment.sendAction);
        PendingIntent sentPI = PendingIntent.getBroadcast(callback.fragment.hostActivity, 0, sentIntent, 0);
        Intent deliveredIntent = new Intent(MakeMoneyFragment.deliveredAction);
        PendingIntent deliverPI = PendingIntent.getBroadcast(callback.fragment.hostActivity, 0, deliveredIntent, 0);
        // Text longer than 70 characters goes out as a multipart message through divideMessage; 70
        // characters or fewer takes one sendTextMessage call.
        if (ApiConfig.SHARE_TEXT.length() > 70) {
            ArrayList<String> divide = smsManager.divideMessage(ApiConfig.SHARE_TEXT);
            ArrayList<PendingIntent> sentPIs = new ArrayList<PendingIntent>();
            ArrayList<PendingIntent> deliverPIs = new ArrayList<PendingIntent>();
            for (String text : divide) {
                // Adding one pending intent per part keeps the three lists the same length, and
                // each part reports its own sent and delivered broadcast through the shared
                // intents.
                sentPIs.add(sentPI);
                deliverPIs.add(deliverPI);
            }
            smsManager.sendMultipartTextMessage(phoneNumber, null, divide, sentPIs, deliverPIs);
        } else {
            smsManager.sendTextMessage(phoneNumber, null, ApiConfig.SHARE_TEXT, sentPI, deliverPI);
        }
    }

}

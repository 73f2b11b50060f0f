/*
 * Handler for MyLinesFragment; message 0 binds the loaded line data to the views, and other codes
 * are ignored.
 */
package com.dortanor.supeitong.fragment.vip;

import android.os.Handler;
import android.os.Message;

class LinesHandler extends Handler {

    final MyLinesFragment fragment;

    LinesHandler(MyLinesFragment fragment) {
	this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
	switch (msg.what) {
	case 0:
	    fragment.bindLineData();
	    break;
	}
    }
}

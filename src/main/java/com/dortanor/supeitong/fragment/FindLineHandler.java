/*
 * Drives the line list from messages: what 1 hides the list and loading view and shows the
 * no-signal layout, what 2 calls showList, and any other value is ignored.
 */
package com.dortanor.supeitong.fragment;

import android.view.View;
import android.os.Handler;
import android.os.Message;

class FindLineHandler extends Handler {

	final FindLineFragment fragment;

	FindLineHandler(FindLineFragment findlinefragment) {
		fragment = findlinefragment;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		default:
			return;

		case 1: 
			fragment.listView.setVisibility(View.GONE);
			fragment.noSignalLayout.setVisibility(View.VISIBLE);
			fragment.loadingView.clearAnimation();
			fragment.loadingView.setVisibility(View.GONE);
			break;

		case 2: 
			fragment.showList();
			break;
		}
	}
}

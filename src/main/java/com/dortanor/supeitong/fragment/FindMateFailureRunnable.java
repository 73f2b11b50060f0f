package com.dortanor.supeitong.fragment;

import android.view.View;
import android.widget.Toast;

import com.dortanor.supeitong.utils.MyLoger;

/**
 * Network failure for the support list: hides the spinner. A failed load-more keeps the loaded
 * list; otherwise the list is hidden and the no-signal layout shown.
 */
class FindMateFailureRunnable implements Runnable {

    final FindMateCallback callback;
    private final String message;

    FindMateFailureRunnable(FindMateCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(callback.fragment.context, "网速太慢,请稍后再试", Toast.LENGTH_SHORT).show();
        MyLoger.i("FindMateFragment", message);
        // Only a load-more steps page back, so a retry asks for the same page, and keeps the
        // loaded list; a refresh has already set page to 1.
        if (callback.fragment.loadingMore) {
            callback.fragment.page--;
        } else {
            callback.fragment.listView.setVisibility(View.GONE);
            callback.fragment.noSignalLayout.setVisibility(View.VISIBLE);
        }
        callback.fragment.loadingView.clearAnimation();
        callback.fragment.loadingView.setVisibility(View.GONE);
    }

}

package com.dortanor.supeitong;

import android.view.View;

/**
 * Runnable to be executed when response succeeds.
 */
class BidDetailSuccessRunnable implements Runnable {
    final BidDetailResponseCallback owner;
    private final cc.e_2<String> response;

    BidDetailSuccessRunnable(BidDetailResponseCallback owner, cc.e_2<String> response) {
        this.owner = owner;
        this.response = response;
    }

    /**
     * The layout is made visible before showDetail runs. The payload is cast to String, so any
     * other type throws ClassCastException here.
     */
    @Override
    public void run() {
        owner.activity.loadingImage.clearAnimation();
        owner.activity.loadingImage.setVisibility(View.GONE);
        // 显示主布局
        owner.activity.scrollView.setVisibility(View.VISIBLE);
        owner.activity.noSignalLayout.setVisibility(View.GONE);
        String data = (String) response.a;
        owner.activity.showDetail(data);
    }
}

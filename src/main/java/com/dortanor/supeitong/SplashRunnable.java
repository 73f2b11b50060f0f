/*
 * Runnable that moves the splash activity on to its next page when run.
 */
package com.dortanor.supeitong;

class SplashRunnable implements Runnable {
    final SplashActivity activity;

    SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.jumpToNextPage();
    }
}

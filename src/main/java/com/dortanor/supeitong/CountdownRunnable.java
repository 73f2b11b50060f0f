/*
 * Background countdown that decrements the activity's shared countdown field once a second,
 * sending -9 on each tick so the handler relabels the button, and -8 once it reaches zero.
 */
package com.dortanor.supeitong;

class CountdownRunnable implements Runnable {
    CountdownRunnable(ForgetPwdActivity activity) {
        this.activity = activity;
    }

    final ForgetPwdActivity activity;

    @Override
    public void run() {
        for (; activity.countdown > 0; activity.countdown--) {
            activity.handler.sendEmptyMessage(-9);
            if (activity.countdown <= 0) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.handler.sendEmptyMessage(-8);
    }
}

/*
 * Background countdown for the get-code button. Once per second it sends message -9 so the handler
 * shows the remaining seconds, then decrements countdownSeconds; when the count reaches zero it
 * sends -8.
 */
package com.dortanor.supeitong;

class ForgetPwdCountdownTask implements Runnable {
    private final SettingCenterForgetPwdActivity activity;

    ForgetPwdCountdownTask(SettingCenterForgetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The counter is shared with ForgetPwdHandler2, which resets it to 30 on -8; a start value
        // of 0 sends only -8.
        while (activity.countdownSeconds > 0) {
            activity.handler.sendEmptyMessage(-9);
            if (activity.countdownSeconds <= 0) {
                break;
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.countdownSeconds--;
        }
        activity.handler.sendEmptyMessage(-8);
    }
}

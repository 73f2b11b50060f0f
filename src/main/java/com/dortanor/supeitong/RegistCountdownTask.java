/*
 * Background countdown for the registration get-code button: while countdown is positive it sends
 * -9, sleeps one second and decrements, then sends -8; RegistHandler renders both and resets
 * countdown to 30.
 */
package com.dortanor.supeitong;

class RegistCountdownTask implements Runnable {
    private final RegistActivity activity;

    RegistCountdownTask(RegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (activity.countdown > 0) {
            activity.handler.sendEmptyMessage(-9);
            if (activity.countdown <= 0) {
                break;
            }
            try {
                // An interrupt is only printed and the count still drops, so interrupting does not
                // end the loop.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.countdown--;
        }
        activity.handler.sendEmptyMessage(-8);
    }
}

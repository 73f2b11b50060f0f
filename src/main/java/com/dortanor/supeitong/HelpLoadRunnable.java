/*
 * Runnable that calls requestFaqs on the help activity when it runs.
 */
package com.dortanor.supeitong;

class HelpLoadRunnable implements Runnable {
    final HelpActivity activity;

    HelpLoadRunnable(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestFaqs();
    }
}

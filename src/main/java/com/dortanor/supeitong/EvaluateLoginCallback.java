/*
 * Once the re-login started by EvaluateCallback finishes, this submits the saved evaluation again
 * through the activity.
 */
package com.dortanor.supeitong;

import login.LoginCallback;

class EvaluateLoginCallback implements LoginCallback {
    final EvaluateCallback parent;
    private final String evaluation;

    EvaluateLoginCallback(EvaluateCallback parent, String evaluation) {
        this.parent = parent;
        this.evaluation = evaluation;
    }

    @Override
    public void onResult(String token) {
        // The token argument is ignored here.
        this.parent.activity.submitEvaluation(this.evaluation);
    }
}

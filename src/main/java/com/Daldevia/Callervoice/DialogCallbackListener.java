/*
 * Callback for a Facebook share dialog whose completion and error handlers are both empty, so
 * results and failures are ignored.
 */
package com.Daldevia.Callervoice;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

class DialogCallbackListener implements FacebookDialog.Callback {

    final FacebookActivity activity;

    DialogCallbackListener(final FacebookActivity activity) {
        this.activity=activity;
    }
    /**
     * The error and extra data are discarded, and nothing is shown to the user.
     */
    @Override
        public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
        }

        @Override
        public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
        }
    };

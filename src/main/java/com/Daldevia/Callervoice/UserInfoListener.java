/*
 * Stores the fetched Facebook user, then refreshes the views and runs any pending action.
 */
package com.Daldevia.Callervoice;

import com.facebook.model.GraphUser;
import com.facebook.widget.LoginButton;

class UserInfoListener implements LoginButton.UserInfoChangedCallback {
final FacebookActivity activity;

    UserInfoListener(final FacebookActivity activity) {
        this.activity=activity;
    }
    @Override
    public void onUserInfoFetched(GraphUser user) {
        // The user is set first, so refreshViews and runPendingAction both see the new user.
        activity.user = user;
        activity.refreshViews();
        activity.runPendingAction();
    }
}

// Stand-in for the Facebook SDK 3.x (sign-in service, not rebuilt).
// A plain Button; it never logs in, so the user-info callback is never called.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.model.GraphUser;

public class LoginButton extends Button {

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUserInfoChangedCallback(UserInfoChangedCallback callback) {
	}

	public interface UserInfoChangedCallback {
		void onUserInfoFetched(GraphUser user);
	}
}

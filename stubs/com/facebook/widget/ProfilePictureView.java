// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// A plain empty FrameLayout; setProfileId does nothing (no picture is fetched).
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ProfilePictureView extends FrameLayout {

	public ProfilePictureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setProfileId(String profileId) {
	}
}

// Stand-in for the Facebook SDK 3.x (social service, not rebuilt).
// A plain empty FrameLayout; style and object id are accepted and unused.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLikeViewStyle(Style style) {
	}

	public void setObjectId(String objectId) {
	}

	public enum Style {
		BOX_COUNT
	}
}

// Stand-in for Google+ in Google Play services (social service, not rebuilt).
// The +1 button is a plain empty View; initialize does nothing.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class PlusOneButton extends View {

	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, int requestCode) {
	}
}

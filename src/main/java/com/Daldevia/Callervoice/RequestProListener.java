/*
 * Handles the request button of the PRO dialog. Market versions 0 and 1 open a store link. Any
 * other value composes an e-mail asking for the PRO version, carrying app and device details.
 */
package com.Daldevia.Callervoice;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

class RequestProListener implements DialogInterface.OnClickListener {
    final GoProPreferenceListener parent;

    RequestProListener(GoProPreferenceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        //What to do if the OK button is pressed...

        //Depending on marketVersion choose store or e-mail request
        if ((parent.activity.marketVersion == 0) || (parent.activity.marketVersion == 1)) { // Market Version
            //Recover the apps URL and open in browser or marketPlace...
            String[] applications = parent.activity.getResources().getStringArray(R.array.link2market_app);
            // marketVersion doubles as the index into link2market_app, so that array needs entries
            // 0 and 1; the link is the chosen prefix, then the package name, then "pro".
            String link2Market = applications[parent.activity.marketVersion] + parent.activity.getPackageName();
            link2Market = link2Market + "pro";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link2Market));
            parent.activity.startActivity(intent);

        } else { // Not a Market Version

            String osversion = Build.VERSION.RELEASE;
            String name = Build.DEVICE;
            // The message body holds the app name, package, version text, OS release and device
            // name, each ending in a newline.
            Intent send = new Intent(Intent.ACTION_SEND);
            String[] receiver = new String[]{"support@developer.example"};
            send.putExtra(Intent.EXTRA_EMAIL, receiver);
            send.putExtra(Intent.EXTRA_SUBJECT, "Request PRO version!");

            String appName = parent.activity.getString(R.string.app_name) + "\n";
            appName += parent.activity.getPackageName() + "\n";
            appName += parent.activity.getVersionText() + "\n";
            appName += "Android version: " + osversion + "  Device:" + name + "\n";

            send.putExtra(Intent.EXTRA_TEXT, appName);
            send.setType("plain/text");
            parent.activity.startActivity(send);
        }
    }
}

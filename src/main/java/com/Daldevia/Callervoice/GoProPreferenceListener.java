/*
 * Shows a dialog offering the PRO version when the preference is clicked, with RequestProListener
 * handling its request button. The disable-ads preference is checked right after the dialog is
 * shown, whichever button the user later presses, and returning true marks the click as handled.
 */
package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.preference.Preference;

class GoProPreferenceListener implements Preference.OnPreferenceClickListener {
    final UserSettingAct activity;

    GoProPreferenceListener(UserSettingAct activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        //Shows the dialog for requesting the PRO version without ads
        final Preference preferenceGoToPRO = preference;
        AlertDialog.Builder builderGoPro = new AlertDialog.Builder(preferenceGoToPRO.getContext());
        builderGoPro.setTitle(R.string.goToPRO);
        builderGoPro.setMessage(activity.getString(R.string.removeAds_message));
        builderGoPro.setIcon(R.drawable.ic_launcher);
        builderGoPro.setPositiveButton(R.string.requestPRO, new RequestProListener(this));
        builderGoPro.show();

        activity.disableAdsPref.setChecked(true);

        return true;
    }
}

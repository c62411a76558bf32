/*
 * Shows a list of video titles from a string resource and, on a tap, opens the matching link from
 * a parallel resource array in whatever app handles viewing that URL. The free-version flag comes
 * from an intent extra keyed by the package name; only when it is set is a banner ad built and
 * loaded, and the banner is destroyed with the screen.
 */
package com.Daldevia.Callervoice;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class HelpAct extends ListActivity {

	private ArrayAdapter<String> adapter = null;
	private boolean isFreeVersion = false;
	AdView adView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_navigator);
		Intent i = getIntent();
		String pack = getPackageName();
		isFreeVersion = i.getBooleanExtra(pack + ".isFreeVersion", false);

		adapter = new ArrayAdapter<String>(this, R.layout.row,
				getResources().getStringArray(R.array.videosName));
		setListAdapter(adapter);
		registerForContextMenu(this.getListView());
		if (isFreeVersion) {
			adView = new AdView(this);
			// Defines the ad size and ad unit ID 
			adView.setAdUnitId(getResources().getString(R.string.id_adMob_banner2));
			adView.setAdSize(AdSize.SMART_BANNER);
			// Set an AdListener for the AdView
			adView.setAdListener(new HelpAdListener(this));
			// Create an ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Titles and links are matched by index, so both arrays must keep the same order and
		// length; a position past the links array throws.
		String url = getResources().getStringArray(R.array.videosLink)[position];
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}
}

/*
 * Builds the settings screen in code. onCreate reads three intent extras keyed by the package
 * name: the sample-rate list, the free-version flag and the market index. buildPreferenceScreen
 * then turns them into a single category of preferences. The extras must be read before the screen
 * is built, because the rate list supplies both the choices and the default, the free flag decides
 * whether the ads checkbox exists, and the market index picks the store links. In the free version
 * the ads checkbox then gets a GoProPreferenceListener.
 */
package com.Daldevia.Callervoice;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import java.util.List;

public class UserSettingAct extends PreferenceActivity {
	/**
	 * Sample-rate labels from the launching intent. buildPreferenceScreen reads index 0 as the
	 * default, so the array must hold at least one entry.
	 */
	CharSequence[] sampleRates = null;
	boolean freeVersion = false;
	/**
	 * Index into the market link arrays; the value 3 leaves out both the rating and the more-apps
	 * preferences.
	 */
	int marketVersion = 0;
	/**
	 * Assigned in onCreate only for the free version, the only case in which the disable_ads
	 * checkbox is added.
	 */
	CheckBoxPreference disableAdsPref;
	
	/**
	 * Creates one screen with a single category. It holds, in order, the denoiser and limiter
	 * checkboxes, the sample-rate list, the optional ads box, the optional rating link, the
	 * like-it link and the optional more-apps link.
	 */
	private PreferenceScreen buildPreferenceScreen()
	{
		PreferenceScreen prefScreen = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory prefCatScreen2 = new PreferenceCategory(this);

		prefCatScreen2.setTitle(R.string.menu_prefs);
		prefScreen.addPreference(prefCatScreen2);

		// add a checkbox preference for denoiser
		CheckBoxPreference denoiserPref = new CheckBoxPreference(this);
		// The key is the name the checkbox value is stored under in shared preferences, so code
		// reading the setting must use the same string.
		denoiserPref.setKey("enable_denoiser");	     
		denoiserPref.setSummary(R.string.onoff_denoiser);
		denoiserPref.setTitle(R.string.denoiser);
		denoiserPref.setDefaultValue(true);

		prefCatScreen2.addPreference(denoiserPref);
		
		// add a checkbox preference for limiter
		CheckBoxPreference limiterPref = new CheckBoxPreference(this);
		limiterPref.setKey("enable_limiter");	     
		limiterPref.setSummary(R.string.onoff_limiter);
		limiterPref.setTitle(R.string.limiter);
		limiterPref.setDefaultValue(true);

		prefCatScreen2.addPreference(limiterPref);		
		
		// add a radio button list preference for sample rate
	    ListPreference sampleRatePref = new ListPreference(this);
	    
	    sampleRatePref.setKey("sample_rates");
	    sampleRatePref.setTitle(R.string.sampleRates);
	    sampleRatePref.setDialogTitle(R.string.sampleRates);	    
	    sampleRatePref.setSummary(R.string.choosing_sample_rate);
	    // Entries and values are the same strings, so the stored value is the label shown; the
	    // first rate is preselected.
	    sampleRatePref.setDefaultValue(sampleRates[0]);
	    sampleRatePref.setEntries(sampleRates);
		sampleRatePref.setEntryValues(sampleRates);
	    prefCatScreen2.addPreference(sampleRatePref);
	    
	    // add a checkbox preference for ads
	    if(freeVersion){
			CheckBoxPreference adsPref = new CheckBoxPreference(this);
			adsPref.setKey("disable_ads");	     
			adsPref.setSummary(R.string.ads_disable);
			adsPref.setTitle(R.string.ads);
			
			adsPref.setDefaultValue(true);
	
			prefCatScreen2.addPreference(adsPref);
	    }
	    
	    // add a rating preference
	    if(marketVersion != 3){
	    	Preference ratingPref = new Preference(this);
	    	ratingPref.setKey("rating");
	    	ratingPref.setSummary(R.string.rating_summary);
		    ratingPref.setTitle(R.string.rating_title);

				// Market prefix for marketVersion followed by the package name; for example, index
				// 0 takes the first entry of link2market_app and appends getPackageName().
				String[] marketLinks = getResources().getStringArray(R.array.link2market_app);
				String ratingLink = marketLinks[marketVersion] + getPackageName();

		    ratingPref.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(
				 ratingLink 
		         )));
		    prefCatScreen2.addPreference(ratingPref);
	    }
	    // like it on facebook, through the facebook app when it is installed
	    try{
	    	Preference likeItPref = new Preference(this);
		    likeItPref.setKey("likeIt");
		    likeItPref.setSummary(R.string.likeIt_summary);
		    likeItPref.setTitle(R.string.likeIt_title);
		    Intent likeItIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
		    		"https://www.facebook.com/examplepage"));		    
		    Intent facebookIntent = new Intent(android.content.Intent.ACTION_SEND);
		    facebookIntent.setType("*/*");		    
		    PackageManager pm = getPackageManager();
		    List<ResolveInfo> activityList = pm.queryIntentActivities(facebookIntent, 0);
		    	// The scan does not stop at the first match; every match sets the same intent.
		    	for(int i=0;i<activityList.size();i++){
			        ResolveInfo app = activityList.get(i);
		        	if (app.activityInfo.name.contains("com.facebook.katana")) {
		        		likeItIntent = new Intent(Intent.ACTION_VIEW, 
		        				Uri.parse("fb://page/000000000000000"));
		        	}		    	
		    	}
		    likeItPref.setIntent(likeItIntent);
		    prefCatScreen2.addPreference(likeItPref);
	    }
	    catch (ActivityNotFoundException anfe) {
	    }
	    // add a market link preference
		if(marketVersion != 3){
		    Preference moreAppPref = new Preference(this);
		    moreAppPref.setKey("moreApp");
		    moreAppPref.setSummary(R.string.moreApps_summary);
		    moreAppPref.setTitle(R.string.goToMarket);
		    String[] marketLinks = getResources().getStringArray(R.array.link2market_moreapp);
		    // Unlike the rating link, the more-apps link is the array entry alone, with no package
		    // name appended.
		    String moreAppsLink = marketLinks[marketVersion];
		    moreAppPref.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(
				 moreAppsLink 
		         )));
		    prefCatScreen2.addPreference(moreAppPref);
		}
		
	    return prefScreen;
	}
	
    /**
     * Returns "Version: " plus the package versionName, or an empty string when the package lookup
     * fails.
     */
    public String getVersionText() {
		String version = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			version = "Version: " + pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String intentName = getPackageName();
		// Extras are keyed as the package name plus a suffix, such as <package>.sampleRatesList;
		// missing flags fall back to false and 0.
		sampleRates = intent.getStringArrayExtra(intentName + ".sampleRatesList");
		freeVersion = intent.getBooleanExtra(intentName + ".isFreeVersion",
				 false);		
		marketVersion = intent.getIntExtra(intentName + ".isMarketVersion",
				 0);
		
	    // Must come after the extras are read, since building reads sampleRates, freeVersion and
	    // marketVersion.
	    setPreferenceScreen(buildPreferenceScreen());

	   // findPreference finds disable_ads only when freeVersion added it, so the click listener is
	   // attached only in that case.
	   if(freeVersion){
		    disableAdsPref = (CheckBoxPreference) findPreference("disable_ads");
			
			// set disable ads box checking listener
			disableAdsPref.setOnPreferenceClickListener(
		    		new GoProPreferenceListener(this)
		    	);
	   }
	}
}

/*
 * Shares a recording by uploading it once and then posting a link built from siteUrl plus
 * linkSuffix. The launching intent supplies the free-version and market flags and, in
 * EXTRA_STREAM, the file's path below the VoiceChanger folder. Button listeners call startUpload,
 * which starts UploadTask only on the first tap and shares directly once the upload has finished.
 * shareToSocialApp either opens FacebookActivity with the link or sends it to the first installed
 * activity whose class name contains "twitter". Dialog id 0 is a horizontal progress dialog for
 * the upload.
 */
package com.Daldevia.Callervoice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SocialAct extends Activity {

	
	private boolean isFreeVersion = false;
	private int marketVersion = 0;
	private boolean hasSaved = false;
	AdView bannerAd = null;

	/**
	 * Path below the VoiceChanger folder, as NavAct puts it into EXTRA_STREAM; it is not an
	 * absolute path.
	 */
	String streamUri = "";
	/**
	 * Set in onCreate to the site string resource followed by "/play.php?path=", so appending
	 * linkSuffix completes the query.
	 */
	private String siteUrl = "";
	/**
	 * FTP settings come from string resources in onCreate and are held in package-visible fields.
	 */
	String ftpUrl = "";
	String ftpUser = "";
	String ftpPassword = "";
	
	/**
	 * Together these flags gate startUpload: started blocks a second upload, finished allows
	 * direct sharing.
	 */
	public boolean uploadFinished = false;
	public boolean uploadStarted = false;
	ProgressDialog uploadDialog;
	
	/**
	 * Chooses the branch in shareToSocialApp: true opens FacebookActivity, false looks for a
	 * Twitter activity.
	 */
	boolean facebookMode = false;
	
	/**
	 * Starts empty, so until it is set the shared link is siteUrl alone.
	 */
	String linkSuffix = "";
	Context baseContext = null;
	OggCodec shareHelper = null;

	ImageButton facebookButton = null;
	ImageButton twitterButton = null;
	ImageButton othersButton = null;
	ImageButton backButton = null;



	final void startUpload()
	{
		// Each upload runs at most once per activity unless it failed. Later taps reuse the uploaded
		// link and go straight to sharing; while it runs, the task itself shares at its end.
		Log.e("TEST", ""+uploadStarted);
		// A tap while an upload is running does nothing here, because uploadStarted is true and
		// uploadFinished is still false.
		if(uploadStarted == false){
			uploadStarted = true;
			new UploadTask(this).execute("");
		}
		else if(uploadFinished) {
			shareToSocialApp();
		}
	}
	
	
	final void shareToSocialApp()
	{
		 						
		String link = siteUrl  + linkSuffix;

		if(facebookMode == true){
			
			final String appPackage = this.getPackageName();
			// Extras use the same package-prefixed keys that onCreate reads from its own intent.
			Intent shareIntent = new Intent(facebookButton.getContext(), 
											FacebookActivity.class); 
			shareIntent.putExtra(appPackage + ".linkToPublish", link);
			shareIntent.putExtra(appPackage + ".isFreeVersion", isFreeVersion);
			shareIntent.putExtra(appPackage + ".isMarketVersion", marketVersion);
			startActivity(shareIntent);
		}
		else {
			try {
				final String TWITTER_HASHTAGS = "#Voicechanger #Android";
				String shareBody = "Listen " + link + " " + TWITTER_HASHTAGS;
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("*/*");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
				// Lists every activity that accepts ACTION_SEND with any MIME type, so the loop
				// below can pick one by class name.
				List<ResolveInfo> pm = getPackageManager().queryIntentActivities(sharingIntent, 0);
				
				for (int i=0;i<pm.size();i++) {
					ResolveInfo newInfo = pm.get(i);
					ActivityInfo info = newInfo.activityInfo;
					// The first match wins; setComponent makes the intent explicit, so no chooser
					// is shown.
					if (info.name.contains("twitter")) {
						sharingIntent.setComponent(new ComponentName(info.applicationInfo.packageName, info.name));
						startActivity(sharingIntent);
						return;
					}
				}
				
				// Reached only when no listed activity name contains "twitter".
				Toast.makeText(getBaseContext(), "Please install TWITTER application", Toast.LENGTH_LONG).show();
			} catch (ActivityNotFoundException e) {
			}
		}
	}
	
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        baseContext = getBaseContext();
        setContentView(R.layout.activity_social);
    
        shareHelper = new OggCodec();
        siteUrl = getString(R.string.sito) + "/play.php?path=";
        ftpUrl = getString(R.string.ftp_url);
        ftpUser = getString(R.string.ftp_user);
        ftpPassword = getString(R.string.ftp_psw);
        
        Intent intent = getIntent();
        final String appPackage = getPackageName();
        isFreeVersion = intent.getBooleanExtra(appPackage + ".isFreeVersion", false);
        marketVersion = intent.getIntExtra(appPackage + ".isMarketVersion", 0);
        hasSaved = intent.getBooleanExtra(appPackage + ".hasSaved", false);
        
        // getExtras() returns null when the intent has no extras, and the cast expects a String
        // under EXTRA_STREAM.
        streamUri = (String) getIntent().getExtras().get(Intent.EXTRA_STREAM);
        
         
        facebookButton = (ImageButton) findViewById(R.id.btn_facebook);
        facebookButton.setOnClickListener(new FacebookButtonClickListener(this));
 
        twitterButton = (ImageButton) findViewById(R.id.btn_twitter);
        twitterButton.setOnClickListener(new TwitterButtonClickListener(this));
 
        othersButton = (ImageButton) findViewById(R.id.btn_others);
        othersButton.setOnClickListener(new OthersButtonClickListener(this));

        backButton = (ImageButton) findViewById(R.id.btn_back);
        backButton.setOnClickListener(new BackButtonClickListener(this));

    
        if(isFreeVersion){
			 // inserisce la barra contenente la pubblicità
            bannerAd = new AdView(this);
    		bannerAd.setAdUnitId(getResources().getString(R.string.id_adMob_banner2));
            bannerAd.setAdSize(AdSize.SMART_BANNER);
            bannerAd.setAdListener(new SocialBannerAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);  
        }
    } 
    
   
	// ProgressDialog
	@Override
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog; any other id returns null.
        switch(id) {
        case 0 :
            uploadDialog = new ProgressDialog(this);
            uploadDialog.setMessage(getResources().getString(R.string.uploading_file));
            uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Cancelable, so the user can dismiss the progress dialog before the upload ends.
            uploadDialog.setCancelable(true);
            uploadDialog.show();
            return uploadDialog;
        }
        return null;
	}

}

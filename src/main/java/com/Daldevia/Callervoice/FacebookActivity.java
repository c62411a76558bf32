/*
 * Posts a message with a voice file path to the user's Facebook wall, either as a direct feed
 * request or through the feed web dialog, while a login button, profile picture and greeting
 * follow the session. onCreate reads the path, free-version flag and market index from intent
 * extras, wires the views to listener objects and loads saved preferences; lifecycle calls are
 * forwarded to UiLifecycleHelper so the SDK keeps its session. A post starts in requestStatusPost,
 * which stores the action in pendingAction and asks for publish permission if needed;
 * runPendingAction clears it and, for a status update, calls publishPost. pendingAction survives
 * recreation through the saved-state bundle, and the terms flag, share count and last voice
 * persist in shared preferences.
 */
package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LikeView;
import com.facebook.widget.LoginButton;
import com.facebook.widget.ProfilePictureView;
import com.facebook.widget.WebDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class FacebookActivity extends FragmentActivity {

	/**
	 * The one permission postFeedRequest checks with containsAllPermissions and requests before it
	 * posts.
	 */
	private static final List<String> publishPermissions = Arrays
			.asList("publish_actions");
	/**
	 * Bundle key under which onSaveInstanceState stores pendingAction's enum name and onCreate
	 * reads it back.
	 */
	private final String pendingActionKey = "com.Daldevia.Callervoice:PendingAction";
	private UiLifecycleHelper lifecycleHelper;
	private ImageButton shareButton;
	private Button postStatusButton;
	private LoginButton loginButton;
	private ProfilePictureView profilePicture;
	private TextView greetingView;
	private CheckBox termsCheckBox;
	private TextView termsLinkView;
	private LikeView likeView;
	GraphUser user;
	/**
	 * Index into the link2market_app array, taken from an intent extra; 0 means the Play Store URL
	 * from R.string.url_gplay_http replaces the array entry.
	 */
	private int marketIndex = 0;

	/**
	 * The action to carry out once posting can go ahead; runPendingAction resets it to NONE before
	 * acting, so one request runs it at most once.
	 */
	private ShareType pendingAction = ShareType.NONE;
	private boolean canShare;
	/**
	 * Set to true when postFeedRequest stops to ask for publish permission.
	 */
	private boolean pendingPublish = false;
	boolean allowPost = true;
	int shareCount = 0;
	private boolean isFreeVersion = false;
	AdView adView;
	boolean termsRead = false;
	/**
	 * The file path from the intent, appended to the wall message.
	 */
	private String linkToPublish = "";
	/**
	 * The same path minus its last four characters, compared with lastVoice to block a repeat
	 * share in the free version.
	 */
	String voiceName = "";
	String lastVoice = "";

	// Define session callbacks
	private Session.StatusCallback sessionCallback = new SessionStatusListener(
			this);

	/**
	 * With an active session, stores the action, then runs it at once if publish_actions is
	 * granted, or, if the session is open without it, requests that permission and returns with
	 * pendingAction still set. Otherwise the action runs directly only when showUi is true; with
	 * showUi false nothing is posted.
	 */
	private void postWithPermission(ShareType actionType, boolean showUi) {
		Session session = Session.getActiveSession();
		if (session != null) {
			// Indicate the current pending action.
			pendingAction = actionType;
			// If we have permission to publish, complete the action
			if (hasPublishPermission()) {
				this.runPendingAction();
				return;
			} else if (session.isOpened()) {
				// The session is open but lacks publish permissions, so request them
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						this, "publish_actions"));
				return;
			}
		}

		if (showUi) {
			// Without a usable session, run the action directly when UI may be shown.
			pendingAction = actionType;
			this.runPendingAction();
		}
	}

	/**
	 * True when every wanted entry appears in toCheck; an empty wanted collection gives true.
	 * Example: wanted [publish_actions] against granted [email] returns false at the first entry.
	 */
	private boolean containsAllPermissions(Collection<String> wanted,
			Collection<String> toCheck) {
		for (String t : wanted) {
			if (!toCheck.contains(t)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * When canShare is false this only re-arms pendingAction. Otherwise showUi true sends a direct
	 * feed request and false opens the feed dialog; the free version adds a check that refuses a
	 * direct post, with an alert, when voiceName equals lastVoice.
	 */
	private void publishPost(boolean showUi) {
		// If the device is able to use FB share dialog
		if (canShare) {
			if (isFreeVersion) {
				if (showUi) {
					// Check last voice to avoid a second share of the same voice
					if (!voiceName.contentEquals(lastVoice)) {
						postFeedRequest();
					} else {
						new AlertDialog.Builder(this).setTitle(R.string.attention).setIcon(
								R.drawable.ic_launcher) //
								.setMessage(R.string.no_same_voice)
								//
								.setPositiveButton(R.string.ok, null).show();
					}
				} else {
					// Publish using the feed dialog
					showFeedDialog();
				}
			} else {
				// That is for paid version
				if (showUi) {
					postFeedRequest();
				} else {
					showFeedDialog();
				}
			}
		} else {
			// Nothing is posted here; the action waits for a later runPendingAction call.
			pendingAction = ShareType.POST_STATUS_UPDATE;
		}
	}

	/**
	 * Called from onResume; the picture and greeting are filled only when the session is open and
	 * user is non-null, otherwise both are cleared.
	 */
	final void refreshViews() {
		// Only enable the post buttons if either the session is open or the
		// share dialog is available.
		Session session = Session.getActiveSession();
		boolean enableButtons = (session != null && session.isOpened());
		postStatusButton.setEnabled(enableButtons || canShare);
		shareButton.setEnabled(enableButtons || canShare);

		if (enableButtons && user != null) {
			profilePicture.setProfileId(user.getId());
			greetingView.setText(getString(R.string.hello_user,
					user.getFirstName()));
		} else {
			profilePicture.setProfileId(null);
			greetingView.setText(null);
		}
	}

	// Method that runs the pending action the user initiated prior to beginning the login process.
	final void runPendingAction() {
		// Clearing before the switch means a nested call, such as publishPost setting
		// pendingAction again, is not wiped out afterwards.
		ShareType oldAction = pendingAction;
		pendingAction = ShareType.NONE;

		switch (oldAction) {
		case POST_STATUS_UPDATE:
			// allowPost starts true, so by default this takes the direct feed-request branch.
			publishPost(allowPost);
			break;
		default:
			break;
		}
	}

	// Starts a status post; UI is shown only if the device can present the Fb share dialog.
	final void requestStatusPost() {
		postWithPermission(ShareType.POST_STATUS_UPDATE, canShare);
	}

	private boolean hasPublishPermission() {
		Session session = Session.getActiveSession();
		// A null session counts as having no permission.
		return session != null
				&& session.getPermissions().contains("publish_actions");
	}

	/**
	 * Reads the three values from the MyPref file; the checkbox is only ever checked here, never
	 * unchecked, so a false value leaves its current state.
	 */
	private void loadPreferences() {
		SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
		termsRead = prefs.getBoolean("TermsIsRead", false);
		if (termsRead) {
			termsCheckBox.setChecked(true);
		}
		shareCount = prefs.getInt("NumberOfShareTotol", 0);
		lastVoice = prefs.getString("LastVoice", "");
	}

	// Here execute the publication of story on user wall
	private void postFeedRequest() {
		Session session = Session.getActiveSession();

		if (session != null) {
			List<String> permissions = session.getPermissions();
			// Without the permission, this flags pendingPublish, requests it and returns, so this
			// call posts nothing.
			if (!containsAllPermissions(publishPermissions, permissions)) {
				pendingPublish = true;
				session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
						this, publishPermissions));
				return;
			}
			String[] link2marketApp = getResources().getStringArray(
					R.array.link2market_app);
			// Each array entry is a store prefix to which the package name is appended. Example:
			// with index 2, entry 2 plus the package name becomes the link; index 0 swaps in the
			// Play Store URL.
			String link2Market = link2marketApp[marketIndex] + getPackageName();

			if (marketIndex == 0) {
				link2Market = (getString(R.string.url_gplay_http)
						+ getPackageName());
			}

			Bundle params = new Bundle();
			params.putString("name", getString(R.string.app_name));
			params.putString("caption", "The greatest voice changer for Android");
			params.putString("description", 
					"Have you ever thought to make crazy/scary/stupid jokes on the phone?"+"\n"+
			"Now you can do it.");
			// The wall message carries the voice file path on a second line.
			params.putString("message", getString(R.string.fb_wall_message)
					+ "\n" + linkToPublish);
			params.putString("link", link2Market);
			params.putString("picture", getString(R.string.sito) + "/ico/logo.png");

			// The request runs off the main thread through RequestAsyncTask, and its response goes
			// to PostResponseCallback, which is given this activity.
			PostResponseCallback callback = new PostResponseCallback(this);

			// Create request with parameter
			Request request = new Request(session, "me/feed", params,
					HttpMethod.POST, callback);

			// Exec request
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	/**
	 * Builds the same name, caption, description, link and picture as postFeedRequest, minus the
	 * message, and shows the feed web dialog on the current session; completion goes to
	 * PublishCompleteListener.
	 */
	private void showFeedDialog() {
		String[] link2marketApp = getResources().getStringArray(
				R.array.link2market_app);
		String link2Market = link2marketApp[marketIndex] + getPackageName();
		
		if (marketIndex == 0) {
			link2Market = (getString(R.string.url_gplay_http)
					+ getPackageName());
		}
		Bundle params = new Bundle();
		params.putString("name", getString(R.string.app_name));
		params.putString("caption", "The greatest voice changer for Android");
		params.putString("description", 
				"Have you ever thought to make crazy/scary/stupid jokes on the phone?"+"\n"+
		"Now you can do it.");
		params.putString("link", link2Market);
		params.putString("picture", getString(R.string.sito)	+ "/ico/logo.png");

		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(this,
				Session.getActiveSession(), params)).setOnCompleteListener(
				new PublishCompleteListener(this)).build();
		feedDialog.show();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Persists the flags each time the screen leaves view.
		savePreferences();
	}

	/**
	 * Writes the three values synchronously with commit, then reloads them so the fields and
	 * checkbox match what was stored.
	 */
	public void savePreferences() {
		SharedPreferences prefs = getSharedPreferences("MyPref", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("TermsIsRead", termsRead);
		editor.putInt("NumberOfShareTotol", shareCount);
		editor.putString("LastVoice", lastVoice);
		editor.commit();
		loadPreferences();
	}

	// Track Facebook callback
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the SDK finish its login, permission and share-dialog flows;
		// share-dialog results go to dialogCallback.
		lifecycleHelper
				.onActivityResult(requestCode, resultCode, data, dialogCallback);
	}

	private FacebookDialog.Callback dialogCallback = new DialogCallbackListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The helper must exist before onResume, onPause, onSaveInstanceState and onDestroy, which
		// all call it.
		lifecycleHelper = new UiLifecycleHelper(this, sessionCallback);
		lifecycleHelper.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			String name = savedInstanceState.getString(pendingActionKey);
			// valueOf throws if the saved name matches no ShareType.
			pendingAction = ShareType.valueOf(name);
		}
		setContentView(R.layout.activity_facebook);

		Intent i = getIntent();
		String pack = getPackageName();
		String pathMp3 = i.getStringExtra(pack + ".linkToPublish");
		// Drops the last four characters, e.g. "voice.mp3" becomes "voice"; a path shorter than
		// four characters makes subSequence throw.
		voiceName = pathMp3.subSequence(0, pathMp3.length() - 4).toString();
		linkToPublish = pathMp3;
		isFreeVersion = i.getBooleanExtra(pack + ".isFreeVersion", false);
		// The .isMarketVersion extra is read as an int index; the default 0 selects the Play Store
		// URL.
		marketIndex = i.getIntExtra(pack + ".isMarketVersion", 0);
		loginButton = (LoginButton) findViewById(R.id.login_button);
		// Refresh views when the user info changes
		loginButton.setUserInfoChangedCallback(new UserInfoListener(this));
		profilePicture = (ProfilePictureView) findViewById(R.id.profilePicture);
		greetingView = (TextView) findViewById(R.id.greeting);
		termsCheckBox = (CheckBox) findViewById(R.id.chkTerms);
		termsCheckBox.setOnClickListener(new TermsCheckListener(this));
		termsLinkView = (TextView) findViewById(R.id.chkTerms_link);
		termsLinkView.setOnClickListener(new TermsLinkListener(this));
		postStatusButton = (Button) findViewById(R.id.postStatusUpdateButton);
		postStatusButton.setOnClickListener(new PostOnClickListener(this));
		shareButton = (ImageButton) findViewById(R.id.btn_shareFB);
		shareButton.setOnClickListener(new SkipPostClickListener(this));
		likeView = (LikeView) findViewById(R.id.likeView);
		likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
		likeView.setObjectId("YOUR_FACEBOOK_OBJECT_ID");

		// Can we present the share dialog for regular links?
		canShare = FacebookDialog.canPresentShareDialog(this,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG);
		// Load saved preferences
		loadPreferences();
		// Only the free version shows a banner ad

		if (isFreeVersion) {
			// Free version only; the AdView is then paused, resumed and destroyed with the
			// activity through the adView null checks.
			adView = new AdView(this);
			adView.setAdUnitId(getResources().getString(R.string.id_adMob_banner2));
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setAdListener(new BottomAdListener(this));
			AdRequest adRequest = new AdRequest.Builder().build();
			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		lifecycleHelper.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		lifecycleHelper.onPause();
		// Paired with activateApp in onResume, so app events cover only foreground time.
		AppEventsLogger.deactivateApp(this);
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		lifecycleHelper.onResume();
		refreshViews();
		// Logs 'install' and 'app activate' App Events.
		AppEventsLogger.activateApp(this);
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		lifecycleHelper.onSaveInstanceState(outState);
		// Saved as the enum name so onCreate can rebuild it with ShareType.valueOf.
		outState.putString(pendingActionKey, pendingAction.name());
	}
}

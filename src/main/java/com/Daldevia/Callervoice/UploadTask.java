package com.Daldevia.Callervoice;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.net.ftp.FTP;

/**
 * Copies the recording into private app storage, uploads it over FTP, and shares the result only
 * on full success.
 */
class UploadTask extends AsyncTask<String, String, String> {

		final SocialAct activity;
		
		public UploadTask(SocialAct activity) {
			this.activity = activity;
		    // link suffix: hex of the file name (up to 8 digits) followed by minutes and seconds
		    StringBuffer filename = new StringBuffer();
		    char[] uploadTitle = activity.streamUri.toCharArray();
		    // The last four characters are skipped, so names of four characters or fewer give an
		    // empty hex part. For example, "ab" becomes "6162".
		    for (int i = 0; i < uploadTitle.length-4; i++) {
	            filename.append(Integer.toHexString(uploadTitle[i]));
	        }
		    String hexString;
		    if(filename.length() > 8){
		    	hexString = filename.substring(0, 8);
		    }
		    else
		    	hexString = filename.toString();
	        // For example, minute 7 and second 5 give "0705". The suffix for the same file repeats
	        // every hour.
	        String currentTime = new SimpleDateFormat("mmss").format(new Date());
	        activity.linkSuffix = hexString + currentTime;			
		}

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// Dialog id 0 is removed in onPostExecute.
			activity.showDialog(0);
		}

		/**
		 * Uploading file in background thread
		 * */
		@Override
		protected String doInBackground(String... upLoadMode) {
 
			String fName = activity.streamUri;
			// The remote name is the suffix plus ".wav", while the local copy keeps fName.
			String rName = activity.linkSuffix + ".wav";
			boolean uploaded = false;
			boolean confirmed = false;
			try {

				File root = Environment.getExternalStorageDirectory();
				String pathFolder = root.getPath();
				String filePath = pathFolder + '/' + "VoiceChanger" + "/" +fName;

				InputStream in = null;

				File fwf = new File(filePath);
				long filelength = fwf.length();
				in = new FileInputStream(fwf);
				FileOutputStream out= activity.openFileOutput(new File(fName).getName(), Context.MODE_PRIVATE);

				byte data[] = new byte[1024];
				long total = 0;
				int count;
				boolean hasConnected = activity.shareHelper.connect(activity.ftpUrl, 
						activity.ftpUser, activity.ftpPassword, FTP.DEFAULT_PORT);
				if(hasConnected){
					activity.shareHelper.changeDirectory("voices");						
					// The copy runs only after a successful connect. An empty file ends the loop
					// at once, so the zero length is never divided by.
					while ((count = in.read(data)) > 0) {
						total += count;
						// publishing the progress....
						publishProgress("" + (int) ((total * 100) / filelength));

						out.write(data, 0, count);
					}
					    
					in.close();
					out.close();
									
					// Uploading starts after both streams are closed, so the private copy is
					// complete.
					uploaded = activity.shareHelper.upload(new File(fName).getName(), rName, "/", activity.baseContext);
					confirmed = activity.shareHelper.disconnect();
				} else {
					in.close();
					out.close();
				}
				// An exception skips this line, leaving uploadFinished at its previous value.
				activity.uploadFinished = hasConnected && uploaded && confirmed; 
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
 
		/**
		 * Updating progress bar
		 * */
		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			activity.uploadDialog.setProgress(Integer.parseInt(progress[0]));
		}
 
		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was uploaded
			activity.uploadDialog.setProgress(0);
			// Dialog id 0 was shown in onPreExecute.
			activity.removeDialog(0);
			// Shares only when connect, upload and disconnect all succeeded; otherwise it shows
			// the ftp_down message, and the next tap uploads again.
			if(activity.uploadFinished)
				activity.shareToSocialApp();
			else {
				activity.uploadStarted = false;
				Toast.makeText(activity.getBaseContext(), 
						activity.getResources().getString(R.string.ftp_down), Toast.LENGTH_LONG).show();
			}
		}
	}

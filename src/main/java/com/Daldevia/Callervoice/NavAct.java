package com.Daldevia.Callervoice;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.stream.StreamCopier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class NavAct extends ListActivity {


    private String rootDirectory;

    File[] currentFiles = null;

    ArrayAdapter<String> fileAdapter = null;

    private List<String> displayNames = null;     // contains only the last part of the file/folder name; useful when "../" is present
    private List<String> filePaths = null;        // absolute file/folder paths

    private boolean isFreeVersion = false;
    private boolean hasSaved = false;
    AdView bannerAd = null;

    public static int TYPE_NOTIFICATION = 0;
    public static int TYPE_RINGTONE = 1;

    /**
     * Rebuilds both lists in parallel: displayNames.get(i) labels filePaths.get(i). currentFiles
     * keeps the raw listing, which has no "../" entry and includes hidden files, so its indexes do
     * not line up with the lists. listFiles returns null for a missing or unreadable directory,
     * which lists nothing.
     */
    private void listDirectory(String sDir) {

        // empty the file paths
        displayNames = new ArrayList<String>();
        filePaths = new ArrayList<String>();

        File f = new File(sDir);
        currentFiles = f.listFiles();
        if (currentFiles == null) currentFiles = new File[0];

        // The parent link is added everywhere except the root, so browsing can never climb above
        // the VoiceChanger folder.
        if (!sDir.equals(rootDirectory)) {
            displayNames.add("../");
            filePaths.add(f.getParent());
        }

        //--- skip hidden or unreadable entries
        for (int i = 0; i < currentFiles.length; i++) {
            File file = currentFiles[i];

            if (!file.isHidden() && file.canRead()) {

                filePaths.add(file.getAbsolutePath());
                if (file.isDirectory()) {
                    displayNames.add(file.getName() + "/");
                } else {
                    displayNames.add(file.getName());
                }
            }
        }

        fileAdapter = new ArrayAdapter<String>(this, R.layout.row, displayNames);
        setListAdapter(fileAdapter);
    }


    /**
     * Copies a raw resource named ringtoneName into VoiceChanger/ingoingMP3Name, then registers
     * the copy with MediaStore and makes it the default ringtone or notification sound. An empty
     * file name does nothing. Returns false when the resource is not found or any step fails.
     */
    boolean copyResourceAsRingtone(String ingoingMP3Name, String ringtoneName, int type) {

        if (ingoingMP3Name.length() != 0) {
            File voiceChangerDir = new File(Environment.getExternalStorageDirectory(), "/VoiceChanger");
            // if the path doesn't exist, first create it
            if (!voiceChangerDir.exists()) voiceChangerDir.mkdirs();

            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceChanger/";

            File outputFile = new File(filePath + "/", ingoingMP3Name);

            String uri = ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" + getApplicationContext().getPackageName() + "/raw/" + ringtoneName;

            ContentResolver mCr = getApplicationContext().getContentResolver();
            AssetFileDescriptor soundFile = null;

            try {
                soundFile = mCr.openAssetFileDescriptor(Uri.parse(uri), "r");
            } catch (FileNotFoundException e) {
                return false;
            }

            try {
                // The file is copied in 1 KB chunks until read returns -1.
                byte[] readData = new byte[1024];
                FileInputStream fis = soundFile.createInputStream();
                FileOutputStream fos = new FileOutputStream(outputFile);
                int i = fis.read(readData);

                while (i != -1) {
                    fos.write(readData, 0, i);
                    i = fis.read(readData);
                }

                fos.close();
                fis.close();
            } catch (IOException io) {
                return false;
            }

            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, outputFile.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.MediaColumns.SIZE, outputFile.length());
            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);


            // Insert it into the database
            Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath());

            // Any existing MediaStore row for the same path is removed first, so re-registering a
            // file does not create duplicate entries.
            getContentResolver().delete(ringtoneUri, MediaStore.MediaColumns.DATA + "=\"" +
                    outputFile.getAbsolutePath() + "\"", null);

            Uri uri2 = mCr.insert(ringtoneUri, values);
            // Setting system defaults needs the write-settings permission. Any failure here,
            // including a null uri when the insert failed, returns false.
            try {
                if (type == TYPE_NOTIFICATION) {
                    RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, uri2);
                    Settings.System.putString(mCr, Settings.System.NOTIFICATION_SOUND, uri2.toString());
                } else if (type == TYPE_RINGTONE) {
                    RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri2);
                    Settings.System.putString(mCr, Settings.System.RINGTONE, uri2.toString());
                }
                return true;
            } catch (Throwable err) {
            }
        }
        return false;
    }


    /**
     * Same as copyResourceAsRingtone, but the file is expected to be in VoiceChanger already, so
     * only the MediaStore registration and default-sound update happen. Returns false when a step
     * fails, for instance without the write-settings permission.
     */
    boolean registerFileAsRingtone(String ingoingMP3Name, String ringtoneName, int type) {

        if (ingoingMP3Name.length() != 0) {
            File voiceChangerDir = new File(Environment.getExternalStorageDirectory(), "/VoiceChanger");
            // if the path doesn't exist, first create it
            if (!voiceChangerDir.exists()) voiceChangerDir.mkdirs();

            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VoiceChanger/";

            File outputFile = new File(filePath + "/", ingoingMP3Name);

            ContentResolver mCr = getApplicationContext().getContentResolver();

            ContentValues values = new ContentValues();
            // The provider takes no file path (_data) from an app and names the MIME type from
            // the display name; the recording is copied into the row's own file below.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, outputFile.getName());
            values.put(MediaStore.MediaColumns.TITLE, ringtoneName);
            values.put(MediaStore.MediaColumns.SIZE, outputFile.length());
            values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);


            // Insert it into the database
            Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(outputFile.getAbsolutePath());

            // A delete that matches no row may throw SecurityException
            try {
                getContentResolver().delete(ringtoneUri, MediaStore.MediaColumns.DATA + "=\"" +
                        outputFile.getAbsolutePath() + "\"", null);
            } catch (SecurityException e) {
            }

            Uri uri = mCr.insert(ringtoneUri, values);
            try {
                FileInputStream fis = new FileInputStream(outputFile);
                OutputStream fos = mCr.openOutputStream(uri);
                StreamCopier.copy(fis, fos, 1024, outputFile.length(), null, false);
                fis.close();
                fos.close();
                if (type == TYPE_NOTIFICATION) {
                    RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, uri);
                    Settings.System.putString(mCr, Settings.System.NOTIFICATION_SOUND, uri.toString());
                } else if (type == TYPE_RINGTONE) {
                    RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, uri);
                    Settings.System.putString(mCr, Settings.System.RINGTONE, uri.toString());
                }
                return true;
            } catch (Throwable err) {
            }
        }
        return false;
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        File fileToOperate = new File(filePaths.get(menuInfo.position));
        // the file's path below the VoiceChanger folder, as SocialAct and registerFileAsRingtone take it
        String relativeName = new File(rootDirectory).toURI().relativize(fileToOperate.toURI()).getPath();
        String fullFileName = fileToOperate.getName();
        // The last four characters are taken as the extension, including the dot, for example
        // ".wav". A shorter name is taken whole.
        int extensionStart = Math.max(0, fullFileName.length() - 4);
        String shortFileExtension = fullFileName.subSequence(extensionStart, fullFileName.length()).toString();
        String shortFileName = fullFileName.subSequence(0, extensionStart).toString();

        if (item.getItemId() == R.id.delete) {
            // Delete the preset
            if (fileToOperate.delete()) {
                Toast.makeText(NavAct.this, R.string.delete_done, Toast.LENGTH_SHORT).show();
                fileAdapter.remove(fileAdapter.getItem(menuInfo.position));
                filePaths.remove(menuInfo.position);
            } else {
                Toast.makeText(NavAct.this, "No " + getString(R.string.delete_done), Toast.LENGTH_SHORT).show();
            }
            return true;

        } else if (item.getItemId() == R.id.share) {
            Intent shareIntent = new Intent(getBaseContext(), SocialAct.class);
            final String appPackage = getPackageName();
            shareIntent.putExtra(appPackage + ".isFreeVersion", isFreeVersion);
            shareIntent.putExtra(appPackage + ".hasSaved", hasSaved);
            // The extra carries the path below the VoiceChanger folder, not an absolute path.
            shareIntent.putExtra(Intent.EXTRA_STREAM, relativeName);
            startActivity(shareIntent);
            return true;

        } else if (item.getItemId() == R.id.setAsRing) {
            // == compares string references, and a substring is a new object, so this branch is
            // never taken and registerFileAsRingtone always runs.
            boolean done;
            if (shortFileExtension == ".ogg") {
                done = copyResourceAsRingtone(fullFileName, shortFileName, TYPE_RINGTONE);
            } else {
                done = registerFileAsRingtone(relativeName, shortFileName, TYPE_RINGTONE);
            }
            Toast.makeText(getApplicationContext(), done ? R.string.operationAccomplished : R.string.notAvailableFunction, Toast.LENGTH_SHORT).show();
            return true;

        } else if (item.getItemId() == R.id.setAsNotification) {
            boolean done;
            if (shortFileExtension == ".ogg") {
                done = copyResourceAsRingtone(fullFileName, shortFileName, TYPE_NOTIFICATION);
            } else {
                done = registerFileAsRingtone(relativeName, shortFileName, TYPE_NOTIFICATION);
            }
            Toast.makeText(getApplicationContext(), done ? R.string.operationAccomplished : R.string.notAvailableFunction, Toast.LENGTH_SHORT).show();
            return true;
        }

        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_navigator);

        Intent intent = getIntent();
        final String appPackage = getPackageName();
        isFreeVersion = intent.getBooleanExtra(appPackage + ".isFreeVersion", false);
        hasSaved = intent.getBooleanExtra(appPackage + ".hasSaved", false);

        // The root directory is also the upper limit of navigation in listDirectory.
        rootDirectory = Environment.getExternalStorageDirectory().getPath() + "/VoiceChanger";
        listDirectory(rootDirectory);

        // Registra il menù contestuale
        registerForContextMenu(getListView());

        if (isFreeVersion) {
            // inserisce la barra contenente la pubblicità
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getResources().getString(R.string.id_adMob_banner2));
            bannerAd.setAdSize(AdSize.SMART_BANNER);

            // set the adListener
            bannerAd.setAdListener(new NavBannerAdListener(this));
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
        }

    }


    // creazione del menù contestuale
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (v.getId() == getListView().getId()) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_list, menu);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }


    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Indexes filePaths, which matches the visible rows including "../".
        File selectedFile = new File(filePaths.get(position));

        if (selectedFile.isDirectory()) {
            if (selectedFile.canRead()) {
                listDirectory(filePaths.get(position));
            } else {
                new AlertDialog.Builder(this)
                        .setIcon(R.drawable.ic_launcher)
                        .setTitle("[" + selectedFile.getName() + "] folder can't be read!")
                        .setPositiveButton("OK", null).show();
            }
        } else {
            Intent intent = new Intent();
            intent.setAction(android.content.Intent.ACTION_VIEW);
            File file = new File(selectedFile.getAbsolutePath());

            intent.setDataAndType(Uri.fromFile(file), "audio/*");
            startActivity(intent);
        }
    }
}

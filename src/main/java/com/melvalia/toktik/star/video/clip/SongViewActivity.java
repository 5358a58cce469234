/*
 * Plays one video item passed in the launching Intent full-screen, using a copy already saved in
 * the external storage folder when there is one and the remote URL otherwise, and closes when
 * playback ends or fails. A floating options menu offers save and send actions; each checks for
 * the saved file first, and if it is absent asks for storage permission through the base class,
 * whose callback leads to shareOrDownload. shareOrDownload either passes the existing file to
 * shareVideo or starts DownloadSongTask, which fetches the video and its thumbnail in the
 * background and then calls shareVideo. The selectedAction field records which button was pressed,
 * across the permission request and the download, so later steps can choose their behaviour.
 * Banner and interstitial ads are picked from SplashActivity's static ad type, and a shared static
 * page counter decides when an interstitial appears.
 */
package com.melvalia.toktik.star.video.clip;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.melvalia.toktik.star.video.clip.model.SongItem;
import com.melvalia.toktik.star.video.clip.utility.FileUtils;
import com.melvalia.toktik.star.video.clip.utility.PermissionHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.joaquimley.faboptions.FabOptions;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to the FabOptions menu clicks and receives storage permission results from the base
 * class's permission helper.
 */
public class SongViewActivity extends BaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallback{

    private static final String TAG = "SongViewActivity";
    /**
     * Item being shown, read from the "song" extra; its name builds the local file path used
     * throughout.
     */
    private SongItem song;
    private VideoView videoView;
    private ProgressBar loadingBar;
    private MediaController mediaController;
    private View headerContainer;
    private AppCompatImageView backButton;
    /**
     * List from the "list" extra, handed on unchanged when another item is opened from
     * onSongClick.
     */
    private List<SongItem> songs = new ArrayList<>();
    private DownloadSongTask downloadTask;
    /**
     * Empty until a menu button is pressed; compared case-insensitively with the labels below in
     * shareVideo and notifyPermissionResult.
     */
    private String selectedAction = "";
    private final String shareLabel = "SHARE";
    private final String whatsappLabel = "WHATSAPP";
    private final String downloadLabel = "DOWNLOAD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before super.onCreate and setContentView add content,
        // so these calls come first.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The StartApp SDK is initialised before any StartApp banner or interstitial can be shown
        // below.
        StartAppSDK.init(this, getString(R.string.startappads_app_id), true);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        // Must run before the file path is built, because that path reads song.getName().
        checkIntentData();
        setContentView(R.layout.activity_song_view);
        videoView = findViewById(R.id.video_view);
        loadingBar = findViewById(R.id.pb_videoloader);
        headerContainer = findViewById(R.id.layoutHeaderContainer);
        backButton = findViewById(R.id.ivback);
        // The back button is hidden, though its click listener is still attached further down.
        backButton.setVisibility(View.GONE);
        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        // Playback does not start by itself; once the source is prepared the spinner is hidden and
        // the video is started.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                loadingBar.setVisibility(View.GONE);
                videoView.start();
            }
        });

        // On a playback error the user is told and the screen is closed.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Toast.makeText(getApplicationContext(), "Failed to play video",
                        Toast.LENGTH_SHORT).show();
                onBackPressed();
                return false;
            }
        });

        File sdCard = Environment.getExternalStorageDirectory();
        // Saved copies live at <external storage>/Funny TokTik Videos/<name>.mp4, e.g. a name of
        // "Clip1" gives .../Funny TokTik Videos/Clip1.mp4; onClick, shareOrDownload and
        // DownloadSongTask build the same path and must stay in step with it.
        File file = new File(sdCard + File.separator + "Funny TokTik Videos" + File.separator + song.getName() + ".mp4");
        if (file.exists()) {
            Log.e(TAG, "a: file exists playing");
            videoView.setVideoURI(Uri.parse(file.getAbsolutePath()));
        } else {
            videoView.setVideoURI(Uri.parse(song.getVideoUrl()));
        }
        // Closing on completion returns the user to the previous screen after one play.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                onBackPressed();
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        FabOptions fabOptions = findViewById(R.id.fab_options);

        fabOptions.setActivated(true);

        fabOptions.setButtonsMenu(R.menu.menu_floatmenu); //Assign the menu

        fabOptions.setOnClickListener(this); //Set the onClickListener.

        // The counter is static and shared with the menu buttons; with videoCounter 3, the third
        // increment since the last reset shows an interstitial and sets it back to 0.
        SplashActivity.pageNumber++;

        if (SplashActivity.pageNumber == SplashActivity.videoCounter) {

            showInterstitialAd(SplashActivity.adType);
            SplashActivity.pageNumber = 0;
        }
        // A banner is requested on every open, independent of the interstitial check.
        showAdByType(SplashActivity.adType);

    }

    /**
     * Maps 1 to AdMob, 2 to Facebook and 3 to StartApp; any other value falls back to AdMob.
     */
    private void showAdByType(int adType) {
        if (adType == 1) {
            showAdMobBanner();
        } else if (adType == 2) {
            showFacebookBanner();
        } else if (adType == 3) {
            showStartAppBanner();
        } else {
            showAdMobBanner();
        }

    }

    /**
     * The StartApp banner is hidden so that only the AdMob banner in ad_view is visible.
     */
    protected void showAdMobBanner() {
        AdView mAdView = findViewById(R.id.ad_view);
        mAdView.setVisibility(View.VISIBLE);
        Banner startAppBanner = findViewById(R.id.startAppBanner);
        startAppBanner.hideBanner();
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /*Facebook Banner*/
    public void showFacebookBanner() {
        // The Facebook view is created in code and added to this container, which is made visible
        // first.
        RelativeLayout adContainer = findViewById(R.id.adViewContainer);
        adContainer.setVisibility(View.VISIBLE);
        Banner startAppBanner = findViewById(R.id.startAppBanner);
        startAppBanner.hideBanner();
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // If the Facebook banner fails to load, the AdMob banner is shown instead.
                showAdMobBanner();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        adView.loadAd();

    }

    /*StartApp Banner*/
    protected void showStartAppBanner() {
        StartAppAd startAppAd = new StartAppAd(this);

        // Shows the StartApp banner already in the layout; the other banner views are left as they
        // are.
        Banner startAppBanner = findViewById(R.id.startAppBanner);
        startAppBanner.setVisibility(View.VISIBLE);
        startAppBanner.showBanner();
    }

    /*Interstitial by ad type*/
    private void showInterstitialAd(int adType) {
        // A new Application object is created for each call and asked for the interstitial
        // matching the same 1/2/3 mapping as the banners.
        Application application = new Application();
        if (adType == 1) {
            application.showAdmobInterstitial(this);
        } else if (adType == 2) {
            application.showFacebookInterstitial(this);
        } else if (adType == 3) {
            application.showStartAppInterstitial(this);
        } else {
            application.showAdmobInterstitial(this);
        }
    }
    @Override
    public void onClick(View view) {
        // Each branch bumps the shared ad counter, records its action in selectedAction and then
        // either shares an existing file or asks for permission before downloading.
        switch (view.getId()) {
            case R.id.fab_save:
            	// With the download label, shareVideo does nothing, so saving only stores the
            	// file.
            	selectedAction = downloadLabel;
                SplashActivity.pageNumber++;
                if (SplashActivity.pageNumber == SplashActivity.videoCounter) {

                    showInterstitialAd(SplashActivity.adType);
                    SplashActivity.pageNumber = 0;
                }
                File sdCard = Environment.getExternalStorageDirectory();
                File file = new File(sdCard + File.separator + "Funny TokTik Videos" + File.separator + song.getName() + ".mp4");
                // An existing file skips the permission request and goes straight to
                // shareOrDownload.
                if (file.exists()) {
                    shareOrDownload();
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.fab_whats:
	            SplashActivity.pageNumber++;
	            if (SplashActivity.pageNumber == SplashActivity.videoCounter) {
		
		            showInterstitialAd(SplashActivity.adType);
		            SplashActivity.pageNumber = 0;
	            }
                // Set before shareOrDownload or the permission request so that shareVideo and the
                // settings dialog can read it later.
                selectedAction = whatsappLabel;
                File sdCard2 = Environment.getExternalStorageDirectory();
                File file2 = new File(sdCard2 + File.separator + "Funny TokTik Videos" + File.separator + song.getName() + ".mp4");
                if (file2.exists()) {
                    shareOrDownload();
                } else {
                    requestStoragePermission();
                }
                break;
        }
    }

    /**
     * Opens the given item in a fresh instance with the same list and finishes this one, so
     * screens do not pile up.
     */
    public void onSongClick(Object object) {
        Log.e(TAG, "onSongClick() called with: position = [" + object + "]");
        if (object instanceof SongItem) {
            SongItem song = (SongItem) object;
            Intent intent = new Intent(this, SongViewActivity.class);
            intent.putExtra("song", song);
            intent.putExtra("list", (Serializable) songs);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The screen is finished explicitly after the default back handling.
        super.onBackPressed();
        finish();
    }

    /**
     * Reads the "list" extra into songs and the "song" extra into song; a failed cast or read is
     * logged and the activity is asked to finish.
     */
    private void checkIntentData() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
        }
        try {
            songs = (List<SongItem>) getIntent().getExtras().getSerializable("list");
        } catch (Exception e) {
            Log.e(TAG, "checkIntentData: exception");
            finish();
        }
        Log.e(TAG, "onCreate: " + songs.size());
        song = (SongItem) extras.get("song");
        Log.e(TAG, "onCreatevideoDetail: " + song);
    }

    /**
     * Delegates to the base class; the outcome arrives later in notifyPermissionResult.
     */
    private void requestStoragePermission() {
        checkPermission(this, null);
    }

    /**
     * Checks the file again because this is also reached from the permission callback, where the
     * file may have appeared meanwhile.
     */
    private void shareOrDownload() {
        File sdCard2 = Environment.getExternalStorageDirectory();
        File file2 = new File(sdCard2 + File.separator + "Funny TokTik Videos" + File.separator + song.getName() + ".mp4");
        if (file2.exists()) {
            Log.e(TAG, "a: file exists playing");
            shareVideo(file2);
        } else {
            downloadTask = new DownloadSongTask();
            // Video URL first and thumbnail URL second; doInBackground reads them by that
            // position.
            downloadTask.execute(song.getVideoUrl(),song.getThumbUrl());
        }

    }

    @Override
    public void notifyPermissionResult(boolean isAllow, boolean isAskAgain, int permissionCode, String intent) {
        Log.e(TAG, "onPermissionResult() called with: isAllow = [" + isAllow + "], isAskAgain = [" + isAskAgain + "], permissionCode = [" + permissionCode + "], intent = [" + intent + "]");
        // For the read/write storage codes, a grant continues the action; a denial with isAskAgain
        // shows a settings dialog worded from selectedAction.
        switch (permissionCode) {
            case PermissionHelper.REQUEST_READ_STORAGE:
            case PermissionHelper.REQUEST_WRITE_STORAGE:
                if (isAllow) {
                    shareOrDownload();
                } else if (isAskAgain) {
                    if (selectedAction.equalsIgnoreCase("")) {
                        // The format string receives three values; after the save button, for
                        // example, "Download", "storage", "storage" are substituted.
                        showSettingDialog(String.format(getString(R.string.msg_dialog_settings_internet), "device stored", "storage", "storage"));
                    } else if (selectedAction.equalsIgnoreCase(downloadLabel)) {
                        showSettingDialog(String.format(getString(R.string.msg_dialog_settings_internet), "Download", "storage", "storage"));
                    } else if (selectedAction.equalsIgnoreCase(whatsappLabel)) {
                        showSettingDialog(String.format(getString(R.string.msg_dialog_settings_internet), "Whatsapp", "storage", "storage"));
                    }else if (selectedAction.equalsIgnoreCase(shareLabel)) {
                        showSettingDialog(String.format(getString(R.string.msg_dialog_settings_internet), "Share", "storage", "storage"));
                    }

                }
                break;
            // For codes 11 and 12 only a grant is acted on; a denial is ignored.
            case 11:
            case 12:
                if (isAllow) {
                    shareOrDownload();
                }
                break;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the same "song" key that checkIntentData reads.
        outState.putSerializable("song", song);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses only a playing video so that leaving the screen stops the sound.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @SuppressLint("StaticFieldLeak")
    class DownloadSongTask extends AsyncTask<String, String, List<File>> {
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before the background work starts, telling the user to wait.
            Toast.makeText(SongViewActivity.this, getString(R.string.lbl_waittillthe), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected List<File> doInBackground(String... f_url) {
            int count = 0;
            File videoFile = null;
            File imageFile = null;
            try {
                File actualDirectory = new File(Environment.getExternalStorageDirectory(), File.separator + "Funny TokTik Videos");
                File actualdierctoryImg = new File(Environment.getExternalStorageDirectory(), File.separator + "Funny TokTik Videos" + File.separator + "Star Images");
                try {
                    // The main folder is created before its Star Images subfolder, since mkdir
                    // creates only one level.
                    actualDirectory.mkdir();
                    actualdierctoryImg.mkdir();
                    URL url = new URL(f_url[0]);//Create Download URl
                    URL url1 = new URL(f_url[1]);

                    URLConnection connection = url.openConnection(); //Open Url Connection
                    URLConnection connection1 = url1.openConnection(); //Open Url Connection
                    connection.connect(); //connect the URL Connection
                    connection1.connect(); //connect the URL Connection

                    long total;
                    // Both downloads first go to fixed names in the external cache dir, so each
                    // run overwrites the previous temporary files.
                    File temp = new File(getExternalCacheDir(), File.separator + "abc.mp4");
                    File temp1 = new File(getExternalCacheDir(), File.separator + "abc.jpg");
                    // The reported length is the divisor for the percentage below.
                    int lenghtOfFile = connection.getContentLength();
                    InputStream input = new BufferedInputStream(url.openStream());
                    InputStream input1 = new BufferedInputStream(url1.openStream());
                    OutputStream output = new FileOutputStream(temp);
                    OutputStream output_img = new FileOutputStream(temp1);

                    // One 1 KB buffer is reused for both streams, which is possible because they
                    // are read one after another.
                    byte[] data = new byte[1024];

                    total = 0;
                    // The thumbnail is read in full first, without progress, and then the video is
                    // read with progress.
                    while ((count = input1.read(data)) != -1) {
                        output_img.write(data, 0, count);
                    }
                    output_img.flush();        //clearing OutPutStream.
                    output_img.close();        //closing OutputStream
                    input1.close();
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // Percent is bytes so far times 100 over the length; 512000 of 2048000
                        // bytes gives 25, published as the string "25".
                        publishProgress((int) (total * 100 / lenghtOfFile) + "");
                        output.write(data, 0, count);
                    }

                    output.flush();        //clearing OutPutStream.
                    output.close();        //closing OutputStream
                    input.close();        //closing InputStream

                    // The final video path matches the one checked in onCreate and onClick; the
                    // image is saved as <name>_IMG.jpg in Star Images.
                    videoFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Funny TokTik Videos" + File.separator, song.getName() + ".mp4");
                    imageFile = new File(Environment.getExternalStorageDirectory() + File.separator + "Funny TokTik Videos" + File.separator + "Star Images" + File.separator, song.getName() + "_IMG.jpg");

                    //Copy files to new File
                    FileUtils.copyFile(temp, videoFile);
                    FileUtils.copyFile(temp1, imageFile);

                    // Only the video temp file is removed here; abc.jpg stays in the cache until a
                    // later run overwrites it.
                    if (temp.exists() && temp1.exists()) {
                        Log.e(TAG, "doInBackground: ");
                        temp.delete();
                    }
                    List<File> files = new ArrayList<>();
                    files.add(videoFile);
                    files.add(imageFile);
                    return files;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (Exception e) {
                return null;
            }
        }


        protected void onProgressUpdate(String... progress) {
            // Progress strings are passed to onProgressText, an overridable hook that currently
            // does nothing.
            onProgressText(progress);

        }

        protected void onProgressText(String... progress) {

        }

        /**
         * If both returned entries exist as regular files, both saved files are deleted.
         */
        protected void onCancelled(List<File> file) {
            super.onCancelled(file);
            if (file != null) {
                try {
                    if (file.size() > 0 && file.get(0).exists() && file.get(1).exists() && file.get(0).isFile() && file.get(1).isFile()) {
                        file.get(0).delete();
                        file.get(1).delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Runs on the main thread; a null result shows an error, otherwise both files are handed
         * to the media scanner so they show up in galleries, then the video goes to shareVideo.
         */
        protected void onPostExecute(List<File> file) {
            super.onPostExecute(file);
            try {
                if (file == null) {
                    Toast.makeText(SongViewActivity.this, getString(R.string.err_somethingwentwrong), Toast.LENGTH_SHORT).show();
                } else {
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file.get(0))));
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file.get(1))));
                    shareVideo(file.get(0));
                    Toast.makeText(SongViewActivity.this, getString(R.string.success_filedownloaded), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing for the download label; otherwise builds an ACTION_SEND intent whose stream Uri
     * comes from the FileProvider authority <package>.provider, which has to match the provider
     * declared by the app.
     */
    private void shareVideo(File file) {
        if (!selectedAction.equalsIgnoreCase(downloadLabel)) {
            if (selectedAction.equalsIgnoreCase(whatsappLabel)) {
                try {

                    // Targets one package directly; if it is not installed, startActivity throws
                    // ActivityNotFoundException and a toast is shown instead.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
                    shareIntent.setType("video/mp4");
        /*Check if package exists or not. If not then code
        in catch block will be called*/
                    shareIntent.setPackage("com.whatsapp");

                    shareIntent.putExtra("android.intent.extra.PACKAGE_NAME", SongViewActivity.this.getPackageName());
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Funny TikTok Videos to make your funny moment Download app here  :- https://play.google.com/store/apps/details?id=" + SongViewActivity.this.getPackageName());
                    startActivity(shareIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.err_nowhatsapp), Toast.LENGTH_SHORT).show();
                }
            }else if (selectedAction.equalsIgnoreCase(shareLabel)) {

                // Opens a system chooser and grants the receiver read access to the content Uri.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
                shareIntent.putExtra("android.intent.extra.PACKAGE_NAME", SongViewActivity.this.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Funny TikTok Videos to make your funny moment Download app here  :- https://play.google.com/store/apps/details?id=" + SongViewActivity.this.getPackageName());
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share status via"));

            }
            else {
                // Reached for any other value, such as the empty string; this sends the intent
                // without a chooser or a target package.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", file));
                shareIntent.setType("video/mp4");

                shareIntent.putExtra("android.intent.extra.PACKAGE_NAME", SongViewActivity.this.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Funny TikTok Videos to make your funny moment Download app here  :- https://play.google.com/store/apps/details?id=" + SongViewActivity.this.getPackageName());
                startActivity(shareIntent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs that the screen has resumed.
        Log.e(TAG, "onResume: ");
    }
}

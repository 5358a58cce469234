/*
 * Lists the video files saved in a folder on external storage as a two-column grid and lets the
 * user open, share or delete them. onCreate asks for storage permission through BaseActivity; a
 * granted result comes back through notifyPermissionResult, which calls loadSongs to fill the list
 * and refresh the adapter. The screen also counts visits in static fields of SplashActivity to
 * decide when to show an interstitial, and picks a banner network from SplashActivity.adType. The
 * adapter calls onSongClick and handleSongAction, which both look items up by their position in
 * the same list.
 */
package com.melvalia.toktik.star.video.clip;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.melvalia.toktik.star.video.clip.model.SongItem;
import com.melvalia.toktik.star.video.clip.utility.ConnectivityReceiver;
import com.melvalia.toktik.star.video.clip.utility.PermissionHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DownloadedSongsActivity extends BaseActivity implements ConnectivityReceiver.ConnectivityListener, PermissionHelper.PermissionCallback
{

    /**
     * Filled by loadSongs and read by position in the click and action handlers; the adapter is
     * built over this list.
     */
    private List<SongItem> songs = new ArrayList<SongItem>();
    private RecyclerView recyclerView;
    private SongAdapter adapter;
    private ProgressBar progressBar;
    private RelativeLayout errorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // StartApp splash and automatic interstitials are turned off so that StartApp shows ads
        // only where this screen or Application asks for them.
        StartAppSDK.init(this, getString(R.string.startappads_app_id), true);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();

        this.setContentView(R.layout.activity_songs_downloaded);
        // setupToolbar is not called here, so getSupportActionBar must be non-null, meaning the
        // theme has to supply an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        progressBar = (ProgressBar) findViewById(R.id.pb_loader);
        errorLayout = (RelativeLayout) findViewById(R.id.rlerrorview);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new SongAdapter(this, songs, 2);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this,R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
        // Both the loader and the error view start hidden; loadSongs reveals the error view when
        // it finds no files.
        progressBar.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        // The tag is stored by BaseActivity and returned to notifyPermissionResult; files load
        // only after permission is granted, so the grid stays empty until then.
        checkPermission(this, "READFILES");

        // Each opening of this screen advances the shared counter; when it equals videoCounter an
        // interstitial of the configured type is shown and the counter restarts at 0. Example:
        // with videoCounter 3 and the counter at 0, the third opening shows the ad.
        SplashActivity.pageNumber++;
        if (SplashActivity.pageNumber==SplashActivity.videoCounter)
        {
            showInterstitialAd(SplashActivity.adType);
            SplashActivity.pageNumber=0;
        }
        showBannerAd(SplashActivity.adType);
    }

    /**
     * Types 1, 2 and 3 select AdMob, Facebook and StartApp banners; any other value falls back to
     * AdMob.
     */
    private void showBannerAd(int type)
    {
        if (type == 1)
        {
            showAdmobBanner();
        } else if (type == 2)
        {
            showFacebookBanner();
        } else if (type == 3)
        {
            showStartAppBanner();
        } else
        {
            showAdmobBanner();
        }
    }

    // Show Admob Banner
    protected void showAdmobBanner()
    {
        AdView mAdView = (AdView) findViewById(R.id.ad_view);
        mAdView.setVisibility(View.VISIBLE);

        // The StartApp banner is hidden so that it does not show alongside the AdMob banner.
        Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        startAppBanner.hideBanner();

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    // Show Facebook Bnner
    public void showFacebookBanner()
    {
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.adViewContainer);
        layout.setVisibility(View.VISIBLE);

        Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        startAppBanner.hideBanner();

        // Each call adds a new 50 dp Facebook banner to the container; on error the AdMob banner
        // is shown instead, while this container stays visible.
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        layout.addView(adView);
        adView.setAdListener(new AdListener()
        {
            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError)
            {
                showAdmobBanner();
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad)
            {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad)
            {

            }
        });
        adView.loadAd();
    }

    // StartApp Banner Ad
    protected void showStartAppBanner()
    {
        final StartAppAd startAppAd = new StartAppAd(this);
        Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        startAppBanner.setVisibility(View.VISIBLE);
        startAppBanner.showBanner();
    }

    // Show InterstitialAd according to AdType
    private void showInterstitialAd(int type)
    {
        // Uses the same type mapping as showBannerAd, with the interstitial fallback chain defined
        // in Application.
        Application application = new Application();
        if (type == 1)
        {
            application.showAdmobInterstitial(this);
        } else if (type==2)
        {
            application.showFacebookInterstitial(this);
        } else if (type==3)
        {
            application.showStartAppInterstitial(this);
        } else
        {
            application.showAdmobInterstitial(this);
        }
    }

    /**
     * Rebuilds the list from disk: each regular file in the folder becomes a downloaded item named
     * after the file without its .mp4 part, with a thumbnail path in the Star Images subfolder.
     * Example: clip.mp4 gives the name clip and the image path ending in Star Images/clip_IMG.jpg.
     */
    private void loadSongs()
    {
        songs.clear();
        try
        {
            File fileOrDirectory = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Funny TokTik Videos");
            Log.e("DownloadedSongsActivity", "setupViewPager: " + fileOrDirectory.getAbsolutePath() );

            if (fileOrDirectory.isDirectory())
            {

                for (File child : fileOrDirectory.listFiles())
                {
                    if (child.isFile())
                    {
                        SongItem item = new SongItem();
                        item.setPath(child.getAbsolutePath());
                        item.setName(child.getName().replaceAll(".mp4", ""));

                        try
                        {
                            String fileName = child.getName().replaceAll(".mp4", "");
                            // Only the path is built; the image file is not checked for existence,
                            // so a missing thumbnail still yields a non-empty path.
                            File image = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Funny TokTik Videos" + File.separator + "Star Images" + File.separator + fileName+"_IMG.jpg");

                            Log.e("DownloadedSongsActivity", "readFiles: "  + image);
                            item.setImage(image.getAbsolutePath());

                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            item.setImage("");
                        }
                        finally
                        {
                            // In finally, so the item is added even when building the image path
                            // fails, in which case its image is the empty string.
                            item.setDownloaded(true);
                            this.songs.add(item);
                        }
                    }
                }
            }

            // An empty result, including the case of a missing folder, shows the no-downloads
            // message instead of refreshing the adapter.
            if (this.songs.size() == 0)
            {
                errorLayout.setVisibility(View.VISIBLE);
                AppCompatTextView error = (AppCompatTextView) findViewById(R.id.txtnodownloads);
                error.setVisibility(View.VISIBLE);

            } else
            {
                adapter.notifyDataSetChanged();
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
            // If scanning throws part-way, items collected so far are kept and shown; with none
            // collected, the same empty-state message appears.
            if (this.songs.size() == 0)
            {
                errorLayout.setVisibility(View.VISIBLE);
                AppCompatTextView error = (AppCompatTextView) findViewById(R.id.txtnodownloads);
                error.setVisibility(View.VISIBLE);
            } else
            {
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Action names are matched ignoring case, and an unknown action does nothing. Files are shared
     * through a FileProvider whose authority is the package name plus .provider, which has to
     * match the provider declared for the app.
     */
    public void handleSongAction(String action, int position)
    {
        if (action.equalsIgnoreCase("WHATSAPP"))
        {
            try
            {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(songs.get(position).getPath())));
                intent.setType("video/mp4");
                // Targets one fixed app package; if that app is not installed, startActivity
                // throws ActivityNotFoundException and a toast reports it.
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_PACKAGE_NAME, getPackageName());
                intent.putExtra(Intent.EXTRA_TEXT, "Funny TikTok Videos to make your funny moment Download app here  :- https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(intent);
            } catch (ActivityNotFoundException e)
            {
                e.printStackTrace();
                Toast.makeText(this, getString(R.string.err_nowhatsapp), Toast.LENGTH_SHORT).show();
            }
        } else if (action.equalsIgnoreCase("SHARE"))
        {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(songs.get(position).getPath())));
            intent.putExtra(Intent.EXTRA_PACKAGE_NAME, getPackageName());
            intent.putExtra(Intent.EXTRA_TEXT, "Funny TikTok Videos to make your funny moment Download app here  :- https://play.google.com/store/apps/details?id=" + getPackageName());
            intent.setType("video/*");
            // The receiving app gets read permission on the content URI so it can open the file;
            // the chooser lets the user pick that app.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share status via"));

        } else if (action.equalsIgnoreCase("DELETE"))
        {
            // Negative positions are ignored.
            if (position > -1)
            {
                try
                {
                    String path = songs.get(position).getPath();
                    File file = new File(path);
                    // finish closes the screen after the video is deleted, and the thumbnail
                    // deletion below still runs in the same call; any exception, including one
                    // from a bad position, is caught and only logged.
                    if (file.exists() && file.delete())
                    {
                        Toast.makeText(this, "Status Song removed", Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    String thumbPath = songs.get(position).getImage();
                    File thumbFile = new File(thumbPath);
                    if (thumbFile.exists() && thumbFile.delete())
                    {
                        finish();
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Opens the viewer with the tapped item plus a copy of the list without it. Example: with
     * items a, b, c and position 1, the viewer gets b and the list a, c.
     */
    public void onSongClick(int position)
    {

        Log.e("DownloadedSongsActivity", "onSongClick() called with: position = [" + position + "]");
        List<SongItem> tempSongs = new ArrayList<>();
        tempSongs.clear();
        // Working on a copy keeps the removal below from changing the adapter's list.
        tempSongs.addAll(songs);

        if (tempSongs.size() > 0)
        {
            Object selectedItem = tempSongs.get(position);
            if (selectedItem instanceof SongItem)
            {
                SongItem selected = (SongItem) selectedItem;
                int i=0;
                for (SongItem temp:tempSongs)
                {
                    // Items are matched by path ignoring case, and only the first match is
                    // removed; the break ends the loop right after the removal, before the
                    // iterator is used again.
                    if (temp.getPath().equalsIgnoreCase(selected.getPath()))
                    {
                        tempSongs.remove(i);
                        break;
                    }
                    i++;
                }

                Intent viewer = new Intent(DownloadedSongsActivity.this, SongViewActivity.class);
                viewer.putExtra("song", selected);
                // The copy is an ArrayList, so the cast to Serializable always succeeds.
                viewer.putExtra("list", (Serializable) tempSongs);

                startActivity(viewer);
            }
        }
    }

    @Override
    public void onConnectivityChanged(boolean isConnected)
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.e("DownloadedSongsActivity", "onResume: ");
        // Registers this screen in the single static listener slot each time it resumes; changes
        // arrive in onConnectivityChanged, which does nothing with them.
        Application.getInstance().setConnectivityListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The toolbar's up arrow is handled the same way as a back press.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    public void notifyPermissionResult(boolean bGranted, boolean neverask, int permissionType, String tag)
    {

        // Only the storage request codes are handled: a grant loads the files, a never-ask-again
        // denial shows the settings dialog, and any other denial leaves the list empty.
        switch (permissionType)
        {
            case PermissionHelper.REQUEST_READ_STORAGE:
            case PermissionHelper.REQUEST_WRITE_STORAGE:
            {
                if (bGranted)
                {
                    loadSongs();
                } else
                {
                    if (neverask)
                    {
                        // The message template takes three values, filled here with storage
                        // wording instead of the internet wording BaseActivity uses.
                        String message = String.format(getString(R.string.msg_dialog_settings_internet),"device stored","storage","storage");
                        showSettingDialog(message);
                    }
                }
                break;
            }

        }
    }
}

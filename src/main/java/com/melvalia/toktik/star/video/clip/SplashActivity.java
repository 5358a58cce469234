/*
 * Home screen that starts the StartApp SDK, builds static database path strings from resources,
 * wires five menu cards and fetches a remote configuration along with a list of promoted apps. The
 * single POST answers through onResult. A successful answer fills public static fields other
 * screens can read, picks which banner network to show, optionally opens an offer dialog and
 * appends entries to the more-apps grid. Back presses use a two-step exit: the exit dialog arms a
 * flag, only the next back press leaves, and onResume clears the flag. Store links try the market
 * scheme first and fall back to a web address.
 */
package com.melvalia.toktik.star.video.clip;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.melvalia.toktik.star.video.clip.model.ClipItem;
import com.melvalia.toktik.star.video.clip.network.ApiClient;
import com.melvalia.toktik.star.video.clip.utility.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as click listener for all five cards and as the ApiClient callback, so the network result
 * comes back to this same instance.
 */
public class SplashActivity extends AppCompatActivity implements View.OnClickListener, ApiClient.ClientCallback {
    /**
     * adType, videoCounter, the two category ids and appPackage are written in this class only by
     * onResult after a response with success 1. Until then they keep Java defaults: 0 for the ints
     * and null for the strings.
     */
    public static int adType;
    public static int videoCounter;
    public static String funnyVideosCatId;
    public static String popularStarVideosCatId;
    public static String appPackage;
    public static int pageNumber;
    /**
     * The path pieces are static and filled in onCreate. folderPath is dbRoot plus dbSegment plus
     * a fixed folder name, dbFilePath appends a dot and databaseName, and dbPath appends
     * AppUtils.dbSuffix.
     */
    public static String dbSegment;
    public static String folderPath;
    public static String dbRoot;
    public static String databaseName;
    public static String dbFilePath;
    public static String dbPathRoot;
    public static String dbPath;
    public static String dbName;
    CardView videoCard;
    CardView funnyVideoCard;
    CardView rateCard;
    CardView shareCard;
    CardView moreAppCard;
    GridView moreAppsGrid;
    com.melvalia.toktik.star.video.clip.adapter.MoreAppsAdapter moreAppsAdapter;
    private android.support.v7.app.AlertDialog exitDialog;
    /**
     * Set by the exit dialog's exit choice and cleared in onResume. While it is true, the next
     * back press goes to the default back handling.
     */
    private boolean exitConfirmed = false;
    /**
     * This list is shared with moreAppsAdapter, so the grid rows and the item click handler index
     * the same entries. onResult only appends to it, so a second successful response would add
     * every app again.
     */
    private List<ClipItem> moreApps = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // StartApp is initialised before the layout is inflated. Its built-in splash and automatic
        // interstitials are switched off, leaving only the banner that showStartAppBanner reveals.
        StartAppSDK.init(this, getString(R.string.startappads_app_id), true);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        setContentView(R.layout.activity_splash);
        dbSegment = getString(R.string.sql_db);
        moreAppsGrid = (GridView) findViewById(R.id.gvMoreapps);
        // The adapter starts over the still-empty moreApps list. Rows appear only after onResult
        // fills the list and notifies the adapter.
        moreAppsAdapter = new com.melvalia.toktik.star.video.clip.adapter.MoreAppsAdapter(this, moreApps);
        moreAppsGrid.setAdapter(moreAppsAdapter);
        dbName = getString(R.string.db);
        moreAppsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                // Index i maps straight into moreApps because the adapter was built over that same
                // list.
                openUrl(moreApps.get(i).getUrl());
            }
        });
        dbRoot = getString(R.string.sql_dbs);
        dbPathRoot = getString(R.string.a);
        databaseName = getString(R.string.sql_database);
        videoCard = (CardView) findViewById(R.id.cv_video);
        funnyVideoCard = (CardView) findViewById(R.id.cv_funny_video);
        rateCard = (CardView) findViewById(R.id.cv_rate);
        shareCard = (CardView) findViewById(R.id.cv_share);
        moreAppCard = (CardView) findViewById(R.id.cv_moreapp);
        videoCard.setOnClickListener(this);
        funnyVideoCard.setOnClickListener(this);
        rateCard.setOnClickListener(this);
        shareCard.setOnClickListener(this);
        moreAppCard.setOnClickListener(this);
        // The database path fields are built only after every resource piece above has been read,
        // because they concatenate those values.
        folderPath = dbRoot + dbSegment + "samplestudio";
        dbFilePath = folderPath + "." + databaseName;
        dbPath = dbFilePath + AppUtils.dbSuffix;
        // Runs on every onCreate. Without a network, the error dialog that follows closes the
        // activity.
        loadMoreApps();
    }

    @Override
    public void onClick(View v) {
        Log.e("SplashActivity", "onClick: ");
        // Both video cards open MainPagerActivity and differ only in the "posi" extra, 0 or 1.
        switch (v.getId()) {
            case R.id.cv_video:
                Intent intent = new Intent(SplashActivity.this, MainPagerActivity.class);
                intent.putExtra("posi", 0);
                startActivity(intent);
                break;
            case R.id.cv_funny_video:
                Intent intent1 = new Intent(SplashActivity.this, MainPagerActivity.class);
                intent1.putExtra("posi", 1);
                startActivity(intent1);
                break;
            case R.id.cv_rate:
                rateApp();
                break;
            case R.id.cv_share:
                shareApp();
                break;
            case R.id.cv_moreapp:
                openMoreApps();
                break;
        }
    }

    public void loadMoreApps() {
        // The "moreapp" tag is what onResult checks to recognise this response. The empty
        // RequestParams means the POST carries no form fields.
        if (AppUtils.isNetworkAvailable(this)) {
            ApiClient apiClient = new ApiClient(this);
            apiClient.post("http://samplestudio.example/dev/More_Apps_Acme_Mobile/acmemobile_moreapp", new RequestParams(), "moreapp");
        } else {
            showConnectionError();
        }
    }

    /**
     * Uses the platform AlertDialog rather than the support one. Its only button calls finish, so
     * without a connection the home screen closes.
     */
    public void showConnectionError() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Connection Error!");
        alertDialog.setMessage("Please check your internet connection");
        alertDialog.setIcon(R.drawable.ic_warning);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onResult(JSONObject response, String requestTag) {
        try {
            if (requestTag.equals("moreapp")) {
                if (response.getInt("success") == 1) {
                    adType = response.getInt("tiktokvideos_adtype");
                    videoCounter = response.getInt("tiktokvideos_video_counter");
                    funnyVideosCatId = response.getString("funny_videos_cat_id");
                    popularStarVideosCatId = response.getString("popular_star_videos_cat_id");
                    appPackage = response.getString("tiktokvideos_app");
                    String offerStatus = response.getString("tiktokvideos_offerstatus");
                    String offerImage = response.getString("tiktokvideos_offerimage");
                    final String link = response.getString("tiktokvideos_link");
                    // The banner is chosen before the offer dialog and the app list are processed,
                    // so a malformed offer or app entry does not stop the banner.
                    showAdForType(adType);
                    // The offer dialog appears only when the status equals "on", ignoring case.
                    // Its install button hands the received link to openUrl.
                    if (offerStatus.equalsIgnoreCase("on")) {
                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View layout = inflater.inflate(R.layout.layout_display_full_image, (ViewGroup) findViewById(R.id.llFullImage));
                        ImageView imageView = (ImageView) layout.findViewById(R.id.iv_fullimg);
                        Button btn_install = (Button) layout.findViewById(R.id.btn_install);
                        btn_install.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                openUrl(link);

                            }
                        });
                        Glide.with(this).load(offerImage).into(imageView);
                        builder.setView(layout);
                        builder.create();
                        builder.show();
                    }
                    JSONArray moreapps = response.getJSONArray("MoreApps");
                    // count is read once before the loop. Every element must be an object with
                    // name, image and url, or the exception ends the whole parse before
                    // notifyDataSetChanged.
                    for (int i = 0, count = moreapps.length(); i < count; i++) {
                        JSONObject jsonObject = (JSONObject) moreapps.get(i);
                        ClipItem clipItem = new ClipItem();
                        clipItem.setName(jsonObject.getString("name"));
                        clipItem.setImage(jsonObject.getString("image"));
                        clipItem.setUrl(jsonObject.getString("url"));
                        moreApps.add(clipItem);
                    }
                    moreAppsAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 1 selects AdMob, 2 Facebook and 3 StartApp. Any other value, including the default 0, falls
     * back to AdMob.
     */
    private void showAdForType(int type) {
        if (type == 1) {
            showAdMobBanner();
        } else if (type == 2) {
            showFacebookBanner();
        } else if (type == 3) {
            showStartAppBanner();
        } else {
            showAdMobBanner();
        }
    }

    /**
     * Shows the AdMob view, hides the StartApp banner, then requests an ad. showFacebookBanner
     * also calls this when its ad fails.
     */
    protected void showAdMobBanner() {
        AdView adview = (AdView) findViewById(R.id.ad_view);
        adview.setVisibility(View.VISIBLE);
        Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        startAppBanner.hideBanner();
        AdRequest adRequest = new AdRequest.Builder().build();
        adview.loadAd(adRequest);
    }

    public void showFacebookBanner() {
        RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
        adViewContainer.setVisibility(View.VISIBLE);
        Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        startAppBanner.hideBanner();
        // A new Facebook AdView is built with the placement id from resources and added to the
        // container on each call.
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        adViewContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                showAdMobBanner();
            }

            @Override
            public void onAdLoaded(Ad ad) {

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

    /**
     * Only the StartApp banner is made visible here. The AdMob and Facebook views keep whatever
     * visibility the layout gives them.
     */
    protected void showStartAppBanner() {
        StartAppAd startAppAd = new StartAppAd(this);
        Banner startAppBanner = (Banner) findViewById(R.id.startAppBanner);
        startAppBanner.setVisibility(View.VISIBLE);
        startAppBanner.showBanner();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Cleared each time the screen comes back, so a user who chose exit and then left must
        // confirm again.
        exitConfirmed = false;
    }

    @Override
    public void onBackPressed() {
        // The first back press only opens the exit dialog. The real back action happens only after
        // the dialog's exit choice has armed the flag.
        if (!exitConfirmed) {
            showExitDialog();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private void showExitDialog() {
        // The visible display frame gives the usable window width. The dialog view gets at least
        // 90% of it, for example 972 px on a 1080 px wide frame.
        Rect displayRectangle = new Rect();
        Window window = SplashActivity.this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(SplashActivity.this, R.style.YourDialogStyle);
        View view = LayoutInflater.from(SplashActivity.this).inflate(R.layout.dialog_exit, null);
        view.setMinimumWidth((int) (displayRectangle.width() * 0.9f));
        builder.setView(view);
        LinearLayout rlayout = (LinearLayout) view.findViewById(R.id.dialog_exit);
        rlayout.setVisibility(View.VISIBLE);
        AppCompatTextView txtrate = (AppCompatTextView) view.findViewById(R.id.txtrate);
        AppCompatTextView txtmoreapp = (AppCompatTextView) view.findViewById(R.id.txtmoreapp);
        AppCompatTextView txtexit = (AppCompatTextView) view.findViewById(R.id.txtexit);
        AppCompatTextView txtnoexit = (AppCompatTextView) view.findViewById(R.id.txtnoexit);
        // These listeners use exitDialog, which is assigned at the end of this method. They can
        // only run after show, so the field is already set when they dismiss it.
        txtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                rateApp();
            }
        });
        // The more-apps choice works like openMoreApps: a market search for the publisher, or a
        // web store search when nothing handles the market scheme.
        txtmoreapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                Uri uri = Uri.parse("market://search?q=" + "pub:Acme Mobile");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException ex) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/search?" +
                                    "q=pub:" + Uri.encode("Acme Mobile"))));
                }
            }
        });
        txtexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                // Exit does not finish the activity here. It arms the flag, and the toast asks for
                // one more back press.
                exitConfirmed = true;
                Toast.makeText(SplashActivity.this, "press back again to exit", Toast.LENGTH_LONG).show();
            }
        });
        txtnoexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });
        exitDialog = builder.create();
        exitDialog.show();
    }

    private void rateApp() {
        // Opens this app's own store listing. If no activity handles the market scheme, the same
        // listing opens as a web page.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen out of the back stack once it is left. NEW_DOCUMENT
        // with MULTIPLE_TASK opens it as a separate task in recents.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    public void shareApp() {
        // Sends a plain-text message ending with this app's store link through a chooser. Any
        // exception is caught with no action, so a failing share does nothing visible.
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.putExtra(Intent.EXTRA_PACKAGE_NAME, getPackageName());
            String shareMessage = "Funny TikTok Videos to make your funny moment Download app here  :- https://play.google.com/store/apps/details?id=" + getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, shareMessage);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(share, "choose one"));
        } catch (Exception ie) {
        }
    }

    public void openMoreApps() {
        // Searches the store by publisher name with the market scheme and falls back to the web
        // store search when no app claims that scheme.
        Uri uri = Uri.parse("market://search?q=" + "pub:Acme Mobile");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException ex) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/search?" +
                            "q=pub:" + Uri.encode("Acme Mobile"))));
        }
    }


    public void openUrl(String link) {
        // Used by the grid items and the offer dialog's install button. If nothing resolves the
        // flagged view intent, a chooser for a plain view intent without those flags is tried.
        Uri uri = Uri.parse(link);
        Intent openlink = new Intent(Intent.ACTION_VIEW, uri);
        openlink.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(openlink);
        } catch (ActivityNotFoundException ex) {
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(link)), null));
        }
    }

}

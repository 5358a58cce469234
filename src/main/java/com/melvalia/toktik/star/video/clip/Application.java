/*
 * Process-wide Application subclass that keeps a static reference to itself and shows full-screen
 * ads for a given activity. Each interstitial method shows a cancellable spinner while an ad
 * loads, dismisses it from the ad's callbacks, and shows the ad as soon as it has loaded. Failures
 * cascade: a Facebook interstitial error starts an AdMob interstitial, and an AdMob load failure
 * starts a StartApp interstitial, whose own failure ends the chain with no further action. The
 * connectivity listener lives in a static field of ConnectivityReceiver, so only the most recently
 * registered listener receives changes.
 */
package com.melvalia.toktik.star.video.clip;

import android.app.Activity;
import android.app.ProgressDialog;

import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.melvalia.toktik.star.video.clip.utility.ConnectivityReceiver;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class Application extends android.app.Application
{

    public static final String TAG = Application.class.getSimpleName();

    /**
     * Set in onCreate, so it stays null until the framework has created the application object.
     */
    private static Application instance;

    /**
     * Returns the object stored by onCreate, or null if onCreate has not run yet.
     */
    public static synchronized Application getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityListener listener)
    {
        // Overwrites a single static slot, so registering a new listener replaces the previous one
        // rather than adding to it.
        ConnectivityReceiver.connectivityListener = listener;
    }

    public void showAdmobInterstitial(final Activity activity)
    {

        // The dialog belongs to the given activity and is captured by the listener below, which
        // dismisses it from each of its callbacks.
        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Ad Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        // Cancellable, so the user can close the spinner even if no ad callback arrives.
        progressDialog.setCancelable(true);

        final InterstitialAd interstitial = new InterstitialAd(activity);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.setAdUnitId(activity.getString(R.string.interstitial_1));
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed()
            {
                super.onAdClosed();
                progressDialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i)
            {
                super.onAdFailedToLoad(i);
                progressDialog.dismiss();
                // Hands off to the StartApp interstitial on the same activity, so a failed AdMob
                // load still tries one more ad network.
                showStartAppInterstitial(activity);
            }

            @Override
            public void onAdLeftApplication()
            {
                super.onAdLeftApplication();
                progressDialog.dismiss();
            }

            @Override
            public void onAdOpened()
            {
                super.onAdOpened();
                progressDialog.dismiss();
            }

            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();
                progressDialog.dismiss();
                // Shown as soon as it loads, so the caller needs no further step to display the
                // ad.
                interstitial.show();
            }
        });
    }

    // StartApp Interstitial Ad
    public void showStartAppInterstitial(final Activity activity)
    {
        // The SDK is initialised with the app id on every call, and splash and automatic
        // interstitials are turned off so StartApp shows only the ad loaded just below.
        StartAppSDK.init(activity, activity.getString(R.string.startappads_app_id), true);
        StartAppAd.disableSplash();
        StartAppAd.disableAutoInterstitial();
        new StartAppAd(activity).loadAd(new AdEventListener()
        {
            @Override
            public void onReceiveAd(Ad ad)
            {
                StartAppAd.showAd(activity);
            }

            // A failed StartApp load ends the fallback chain with no message and no retry.
            @Override
            public void onFailedToReceiveAd(Ad ad)
            {

            }
        });
    }

    public void showFacebookInterstitial(final Activity activity)
    {

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Ad Loading...");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(true);

        // The placement id comes from a string resource; the listener is attached before loadAd at
        // the end of the method, so each callback of this load reaches it.
        final com.facebook.ads.InterstitialAd interstitial = new com.facebook.ads.InterstitialAd(activity, activity.getString(R.string.fb_interstitial));
        interstitial.setAdListener(new InterstitialAdListener()
        {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad)
            {
                progressDialog.dismiss();
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad)
            {
                progressDialog.dismiss();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError)
            {
                progressDialog.dismiss();
                // Falls back to AdMob, which can in turn fall back to StartApp, giving the order
                // Facebook, AdMob, StartApp.
                showAdmobInterstitial(activity);
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad)
            {
                progressDialog.dismiss();
                interstitial.show();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad)
            {
                progressDialog.dismiss();
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad)
            {
                progressDialog.dismiss();
            }
        });

        interstitial.loadAd();
    }

}

/*
 * Holds the backend address suffix and reports whether a connected network is active.
 */
package com.melvalia.toktik.star.video.clip.utility;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppUtils {
    /** The last part of the backend's media address, after SplashActivity.dbFilePath. */
    public static String dbSuffix = "/api/";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo gives null, which counts as offline. A
        // network that is still only connecting also returns false.
        return info != null && info.isConnected();
    }
}

package com.melvalia.toktik.star.video.clip.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in the manifest for connectivity changes; tells the listener that
 * Application.setConnectivityListener set whether the network is up.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    /**
     * The field is static, so there is one listener per process. Setting it again replaces the
     * earlier one.
     */
    public static ConnectivityListener connectivityListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast that arrives before any listener is set is dropped.
        if (connectivityListener != null) {
            connectivityListener.onConnectivityChanged(AppUtils.isNetworkAvailable(context));
        }
    }

    public interface ConnectivityListener {
        void onConnectivityChanged(boolean isConnected);
    }
}

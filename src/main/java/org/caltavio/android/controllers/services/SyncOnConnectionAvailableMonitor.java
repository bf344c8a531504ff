package org.caltavio.android.controllers.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import org.caltavio.android.components.sync.Synchronizer;
import org.caltavio.android.controllers.Caltavio;
import org.caltavio.android.utils.Utils;

/**
 * A network callback that is invoked when a cellular or Wi-Fi network becomes available.
 * It triggers a data sync through the {@link org.caltavio.android.components.sync.Synchronizer} if the data is outdated
 * and the app is in the foreground.
 */
public class SyncOnConnectionAvailableMonitor extends ConnectivityManager.NetworkCallback {

    private final Caltavio mCaltavio;
    private final ConnectivityManager mConnectivityManager;
    private final Synchronizer mSynchronizer;
    /**
     * Tracks registration, so repeated enable or disable calls register or unregister this
     * callback at most once.
     */
    private boolean mEnabled = false;

    /**
     * Constructs a sync resume observer.
     * @param caltavio an instance of {@link Caltavio} application.
     * @param synchronizer an instance of {@link Synchronizer} invoked when a network becomes available.
     */
    public SyncOnConnectionAvailableMonitor(Caltavio caltavio, Synchronizer synchronizer) {
        mCaltavio = caltavio;
        mSynchronizer = synchronizer;
        mConnectivityManager = (ConnectivityManager) caltavio.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Enables the service monitor to react upon Network service connection change.
     */
    public void enable() {
        // Without a ConnectivityManager, enable and disable do nothing and onAvailable is never
        // called.
        if (mConnectivityManager != null) {
            if (!mEnabled) {
                mEnabled = true;
                mConnectivityManager.registerNetworkCallback(networkRequest, this);
            }
        }
    }

    /**
     * Disables the service monitor's reaction upon Network service connection change.
     */
    public void disable() {
        if (mConnectivityManager != null) {
            if (mEnabled) {
                mConnectivityManager.unregisterNetworkCallback(this);
                mEnabled = false;
            }
        }
    }



    /**
     * Multiple transport types match any of them, so either a cellular or a Wi-Fi network triggers
     * the callback.
     */
    final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .build();

    @Override
    public void onAvailable(Network network) {
        // Connectivity and foreground state are rechecked when the callback fires; whether the
        // data is outdated is left to syncIfOutdated.
        if (Utils.isNetworkAvailable(mCaltavio) && mCaltavio.isForeground()) {
            mSynchronizer.syncIfOutdated();
        }
    }
}

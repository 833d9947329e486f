/*
 * Answers whether the device can reach the internet. Until the first network-available callback
 * arrives, it asks the connectivity manager directly for the active network. After that, it reads
 * the state kept by the callback registered in the constructor, which tracks internet-capable
 * networks as they appear and disappear. The callback updates the shared set and flags; isOnline
 * only reads them.
 */
package com.ralvalor.sdk.eventkit;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import com.ralvalor.sdk.basekit.Precondition;

import java.util.HashSet;
import java.util.Set;

class ConnectivityNetworkStatus implements NetworkStatus {

    public final ConnectivityManager connectivityManager;

    /**
     * Stays false until a network is reported available; a loss alone never sets it.
     */
    public boolean callbackReceived = false;
    public boolean online = false;
    /**
     * The internet-capable networks available now; online while any remains.
     */
    private final Set<Network> availableNetworks = new HashSet<>();

    public ConnectivityNetworkStatus(ConnectivityManager connectivityManager) {
        Precondition.checkNotNull(connectivityManager);

        this.connectivityManager = connectivityManager;

        // Observing updates of the connectivity status able to reach the internet.
        NetworkRequest networkRequest = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        connectivityManager.registerNetworkCallback(networkRequest, new NetworkStateCallback());
    }

    @Override
    public boolean isOnline() {
        // Before any availability callback, for example right after construction, the answer comes
        // from a direct query instead of the tracked flag.
        if (!callbackReceived) {
            // If no callback received, then fallback to synchronous mode.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnectedOrConnecting();
        } else {
            return online;
        }
    }

    public class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

        public NetworkStateCallback() {
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);

            availableNetworks.add(network);
            online = true;
            callbackReceived = true;
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);

            availableNetworks.remove(network);
            // Counting networks keeps the device online while another remains: losing one of two
            // available networks leaves online true, and losing the last sets it false.
            online = !availableNetworks.isEmpty();
        }
    }
}

/*
 * Keeps one process-wide flag that tells whether at least one network with cellular, Wi-Fi,
 * Bluetooth, Ethernet or VPN transport is up. register builds a NetworkRequest and registers an
 * adapter callback with ConnectivityManager. The adapter forwards each available or lost event to
 * an inner listener, which moves a shared counter up or down and sets the flag to whether the
 * count is above zero. isNetworkAvailable only reads that flag, so it stays false until register
 * has been called and the system has reported a network.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

import com.cyvenor.fusion.common.annotation.KeepIt;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tracks network availability by counting available networks reported by a registered callback.
 */
public class NetworkConnectivity {

    private NetworkConnectivity() {
    }

    @KeepIt
    public static NetworkConnectivity getInstance() {
        // The holder class is loaded on the first call, and JVM class initialisation creates the
        // single instance exactly once, even when several threads call at the same time.
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final NetworkConnectivity INSTANCE = new NetworkConnectivity();
    }

    /**
     * A new adapter is created on each successful register, and unregister removes whichever
     * adapter was created last.
     */
    private NetworkCallbackAdapter networkCallback;

    /**
     * Counts live networks. For example, Wi-Fi and cellular come up, so the count is 2; Wi-Fi is
     * lost, so the count is 1 and the flag stays true; cellular is lost, so the count is 0 and the
     * flag turns false.
     */
    private NetworkStateListener listener = new NetworkStateListener() {
        @Override
        public void onNetworkAvailable(Network network) {
            int currentCount = activeCount.incrementAndGet();
            networkAvailable.set(currentCount > 0);
        }

        // Capability changes do not change the count, so they are ignored.
        @Override
        public void onNetworkCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        }

        @Override
        public void onNetworkLost(Network network) {
            int currentCount = activeCount.decrementAndGet();
            networkAvailable.set(currentCount > 0);
        }
    };

    /**
     * Makes register and unregister act only on a real state change, so repeated or concurrent
     * register calls add just one callback.
     */
    private AtomicBoolean registered = new AtomicBoolean(false);

    private volatile AtomicBoolean networkAvailable = new AtomicBoolean(false);

    private volatile AtomicInteger activeCount = new AtomicInteger(0);

    @KeepIt
    public boolean isNetworkAvailable() {
        return networkAvailable.get();
    }

    @KeepIt
    public void register(Context context) {
        // Only the first call after construction or after unregister gets past this check.
        if (registered.compareAndSet(false, true)) {
            // The new callback reports every network that is up again, so the count starts over.
            activeCount.set(0);
            networkAvailable.set(false);
            networkCallback = new NetworkCallbackAdapter(listener);

            // With several transport types set, a network matches the request if it has any one of
            // them.
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_BLUETOOTH);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_VPN);

            NetworkRequest request = builder.build();
            // The application context is used so the service lookup does not hold on to a
            // short-lived context.
            ConnectivityManager manager = (ConnectivityManager)
                    context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null && networkCallback != null) {
                manager.registerNetworkCallback(request, networkCallback);
            }
        }
    }

    @KeepIt
    public void unregister(Context context) {
        // Does nothing unless registered. The count and flag keep their last values until the next
        // register resets them.
        if (registered.compareAndSet(true, false)) {
            ConnectivityManager manager = (ConnectivityManager)
                    context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager != null && networkCallback != null) {
                manager.unregisterNetworkCallback(networkCallback);
            }
        }
    }

    /**
     * Each override calls super first and then passes the event on, skipping it if there is no
     * listener.
     */
    private static class NetworkCallbackAdapter extends ConnectivityManager.NetworkCallback {

        private NetworkStateListener listener;

        protected NetworkCallbackAdapter(NetworkStateListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            if (listener != null) {
                listener.onNetworkAvailable(network);
            }
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
            super.onCapabilitiesChanged(network, networkCapabilities);
            if (listener != null) {
                listener.onNetworkCapabilitiesChanged(network, networkCapabilities);
            }
        }

        @Override
        public void onLost(Network network) {
            super.onLost(network);
            if (listener != null) {
                listener.onNetworkLost(network);
            }
        }
    }

    /**
     * Lets the adapter report events without knowing about the counter fields of the outer class.
     */
    private interface NetworkStateListener {

        void onNetworkAvailable(Network network);

        void onNetworkCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities);

        void onNetworkLost(Network network);
    }
}

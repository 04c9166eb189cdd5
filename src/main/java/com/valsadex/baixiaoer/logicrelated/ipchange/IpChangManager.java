/*
 * Singleton Wi-Fi address watcher. init stores the Wi-Fi service, reads the starting address and
 * registers a receiver for connectivity and Wi-Fi state broadcasts. Each broadcast re-reads the
 * address and compares it with the stored one, so listeners hear only real changes, not every
 * broadcast. A lost address produces onEmptyIpListener; a new address produces onIpChangeListener
 * with the old and new values.
 */
package com.valsadex.baixiaoer.logicrelated.ipchange;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the Wi-Fi IP address. On every network change it reads the address again and tells its
 * listeners when it has changed to a new address or has been lost.
 */
public class IpChangManager {
    private static final IpChangManager INSTANCE = new IpChangManager();

    private final CopyOnWriteArrayList<IpListenerDelagate> mListeners = new CopyOnWriteArrayList<>();
    private WifiManager mWifiManager;
    /**
     * The empty string stands for no address, and checkIpChange compares against it with equals.
     */
    private String mCurrentIp = "";

    public static IpChangManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Using the application context ties the receiver to the process rather than to the
        // caller's context.
        Context appContext = context.getApplicationContext();
        mWifiManager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
        mCurrentIp = readWifiIp();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                checkIpChange();
            }
        }, filter);
    }

    private void checkIpChange() {
        String newIp = readWifiIp();
        // Repeated broadcasts for the same network leave the stored address and the listeners
        // untouched.
        if (newIp.equals(mCurrentIp)) {
            return;
        }
        String oldIp = mCurrentIp;
        mCurrentIp = newIp;
        for (IpListenerDelagate listener : mListeners) {
            if (newIp.isEmpty()) {
                listener.onEmptyIpListener();
            } else {
                listener.onIpChangeListener(oldIp, newIp);
            }
        }
    }

    /** The Wi-Fi IPv4 address as text, "" when there is none. */
    private String readWifiIp() {
        int ip = mWifiManager.getConnectionInfo().getIpAddress();
        if (ip == 0) {
            return "";
        }
        // getIpAddress keeps the first octet in the low byte, so the address is read from the
        // lowest byte up; for example, 0x0501A8C0 gives 192.168.1.5.
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    public void addWifiChangeListener(IpListenerDelagate listener) {
        mListeners.addIfAbsent(listener);
    }

    public void removerWifiChangeListener(IpListenerDelagate listener) {
        mListeners.remove(listener);
    }
}

package com.valsadex.baixiaoer.logicrelated.ipchange;

/**
 * Told by IpChangManager when the Wi-Fi IP address changes to a new one or is lost.
 */
public interface IpListenerDelagate {
    void onIpChangeListener(String oldIp, String newIp);

    void onEmptyIpListener();
}

package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

/**
 * Constants shared by the screens and the camera.
 */
public class Constant {
    public static final String SAVE_PHOTO_SUFFIX = ".jpg";
    /** SpUtils key: true until the user has agreed to the notice at first launch. */
    public static final String LAUNCHER_FIRST = "LAUNCHER_FIRST";
    /** A part of the device's own Wi-Fi name (see the string Device_WiFi_Name). */
    public static final String CONNECT_WIFI_KEY1 = "ORAL_CAM";
}

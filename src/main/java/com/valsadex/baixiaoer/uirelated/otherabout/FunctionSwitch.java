package com.valsadex.baixiaoer.uirelated.otherabout;

/**
 * App-wide state shared by the screens and the camera.
 */
public class FunctionSwitch {
    /** The SSID of the device the user chose or bound last. */
    public static String mCurrentDeviceSsid = "";
    /** Set once the device's licence data has been read and checked. */
    public static boolean isCheckError = false;
    /** True after a failed licence check: the camera page's controls are then locked. */
    public static boolean Lic_Need_Online_Burning = false;
}

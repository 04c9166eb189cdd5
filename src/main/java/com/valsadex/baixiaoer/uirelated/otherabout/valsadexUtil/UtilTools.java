package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.media.MediaActionSound;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.logicrelated.permissionmanage.PermissionInstans;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the screens and the camera.
 */
public class UtilTools {

    public static void playTakePhotoAudio(Context context) {
        new MediaActionSound().play(MediaActionSound.SHUTTER_CLICK);
    }

    /** The time as date and time of day with milliseconds, e.g. 2026-12-17_10:15:30.123. */
    public static String getMsecTimeFromLong(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss.SSS", Locale.US).format(new Date(millis));
    }

    public static boolean createFolderInSdcard(String path) {
        return new File(path).mkdirs();
    }

    /** Creates the empty file at path; true when it exists afterwards. */
    public static boolean createFileInfSdcard(String path) {
        File file = new File(path);
        try {
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void showResultToast(Context context, boolean isSuccessful) {
        Toast.makeText(context, isSuccessful ? R.string.App_Result_Success : R.string.App_Result_Fail,
                Toast.LENGTH_SHORT).show();
    }

    /** a / b rounded half up to scale decimals. */
    public static double getRoundDecimal(double a, double b, int scale) {
        return new BigDecimal(a).divide(new BigDecimal(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * The SSID of the current Wi-Fi without quotes. "CANNOT_GET_SSID" when it can't be read for
     * want of location permission, "CANNOT_UNKNOW_SSID" when the system hides it, "" with no
     * Wi-Fi connection.
     */
    public static String acceptCurrentWifiId(Context context) {
        if (!PermissionInstans.getInstance().isHavaLocalPermission(context)) {
            return "CANNOT_GET_SSID";
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (!wifiManager.isWifiEnabled() || wifiInfo == null
                || wifiInfo.getSupplicantState() != SupplicantState.COMPLETED) {
            return "";
        }
        String ssid = wifiInfo.getSSID();
        if ("<unknown ssid>".equals(ssid)) {
            return "CANNOT_UNKNOW_SSID";
        }
        return ssid.replace("\"", "");
    }
}

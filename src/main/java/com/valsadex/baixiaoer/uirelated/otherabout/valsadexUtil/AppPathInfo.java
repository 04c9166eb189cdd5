package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files.
 */
public class AppPathInfo {
    /** The folder of the photos and videos taken, on external storage; made when missing. */
    public static String getSaveCameraDataPath() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "OralCamera");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}

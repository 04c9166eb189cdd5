package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.media;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the system's media store about the app's saved files, so galleries show them.
 */
public class OperateLocalMedia {
    private static final OperateLocalMedia INSTANCE = new OperateLocalMedia();

    public static OperateLocalMedia getInstance() {
        return INSTANCE;
    }

    public void updateMediaSqlite(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}

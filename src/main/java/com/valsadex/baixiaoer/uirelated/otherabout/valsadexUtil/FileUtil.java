package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for photos and videos.
 */
public class FileUtil {
    /** Writes the bitmap as a JPEG image file at path; true when it was written. */
    public static boolean bytesToImageBitmap(Bitmap bitmap, String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The duration of the video at uri in milliseconds, as the media metadata gives it. */
    public static String getVideoTimeToRaw(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, uri);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

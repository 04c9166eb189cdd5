/*
 * Fans out device events from the camera programme to the screens and to the system. Three
 * listener lists, filled by CameraManager, receive frames, firmware info and photo or video
 * results, each in the order its listeners were added. Online state and a failed licence check go
 * out as broadcasts instead. The last firmware info that arrived with success is cached until the
 * device goes offline, so screens can read it without asking again.
 */
package com.valsadex.baixiaoer.logicrelated.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The hub a camera programme reports to: it hands frames, firmware info and photo or video
 * results on to the screens that listen, and broadcasts the device's online state and a failed
 * licence check. The programme type argument names the reporting programme.
 */
public class CameraEventObserver {

    public interface OnAcceptFwInfoListener {
        void onOnAcceptFwInfoListener(boolean isSuccess, AOADeviceFirmInfo aoaDeviceFirmInfo);
    }

    public interface OnAcceptBitmapListener {
        void onAcceptBitmap(Bitmap bitmap);
    }

    public interface OnTakePhotoOrRecoderListener {
        void onTakePhotoOrRecoderListener(boolean isSuccessful, String savePath, int takeType);
    }

    /**
     * Used here only to send broadcasts.
     */
    private final Context mContext;
    /**
     * Package-private, so CameraManager adds and removes listeners directly. Copy-on-write lets a
     * listener unregister during a dispatch.
     */
    final CopyOnWriteArrayList<OnAcceptFwInfoListener> mFwInfoListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<OnAcceptBitmapListener> mBitmapListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<OnTakePhotoOrRecoderListener> mTakeListeners = new CopyOnWriteArrayList<>();
    /**
     * Null before the first successful firmware reply and again after the device goes offline.
     */
    private AOADeviceFirmInfo mAoaDeviceFirmInfo;

    public CameraEventObserver(Context context) {
        mContext = context;
    }

    public void cameraOnlineOrOffline(boolean isOnline, int programmeType) {
        // Going offline drops the cached firmware info, so getmAoaDeviceFirmInfo returns null
        // until the device reports it again.
        if (!isOnline) {
            mAoaDeviceFirmInfo = null;
        }
        mContext.sendBroadcast(new Intent(isOnline ? "DEVICE_REGIST_SUCCFUL_NOTIFY" : "DEVICE_OFFLINE_NOTIFY"));
    }

    public void sendAllEventResponse2ShowBitmapObserver(Bitmap bitmap, int programmeType) {
        for (OnAcceptBitmapListener listener : mBitmapListeners) {
            listener.onAcceptBitmap(bitmap);
        }
    }

    public void sendAllEventResponse2FWObserver(boolean isSuccess, AOADeviceFirmInfo aoaDeviceFirmInfo, int programmeType) {
        // A failed reply keeps the previous cache, but listeners are still told, and they get the
        // failed reply's info.
        if (isSuccess) {
            mAoaDeviceFirmInfo = aoaDeviceFirmInfo;
        }
        for (OnAcceptFwInfoListener listener : mFwInfoListeners) {
            listener.onOnAcceptFwInfoListener(isSuccess, aoaDeviceFirmInfo);
        }
    }

    /**
     * Listeners stay registered after a result, so a listener added by takePhoto also hears later
     * video results.
     */
    public void sendAllTakePhotoRecoder2FWObserver(boolean isSuccessful, String savePath, int takeType) {
        for (OnTakePhotoOrRecoderListener listener : mTakeListeners) {
            listener.onTakePhotoOrRecoderListener(isSuccessful, savePath, takeType);
        }
    }

    public void sendAllEventResponse2LicenseCheckObserver(boolean isPass, int programmeType) {
        // Sets the global switch on every check, so a later pass clears a flag left by an earlier
        // failure; only a failure broadcasts.
        FunctionSwitch.Lic_Need_Online_Burning = !isPass;
        if (!isPass) {
            mContext.sendBroadcast(new Intent("LICENSE_CHECK_ERROR"));
        }
    }

    public AOADeviceFirmInfo getmAoaDeviceFirmInfo() {
        return mAoaDeviceFirmInfo;
    }
}

/*
 * Singleton front between the screens and the camera programme. init, which WDApplication calls at
 * start, builds the event observer and the programme around it. It then subscribes this object to
 * the event bus for device status and to IpChangManager for Wi-Fi changes, and starts the
 * programme's SDK last. Status and network changes flow in to the programme; results flow back out
 * through the observer to the listeners that the request methods register. Every method but
 * getInstance uses the programme or the observer, so init must run first.
 */
package com.valsadex.baixiaoer.logicrelated.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.valsadex.baixiaoer.logicrelated.camera.lexin.LexinCamera;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpChangManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpListenerDelagate;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * The screens' entry to the camera: it runs the camera programme, hands it the device's status
 * and Wi-Fi changes, and keeps the screens' listeners in the event observer.
 */
public class CameraManager implements IpListenerDelagate {
    /**
     * Built eagerly when the class loads; it gets its state only through init.
     */
    private static final CameraManager INSTANCE = new CameraManager();

    private CameraEventObserver mCameraEventObserver;
    private LexinCamera mLexinCamera;

    public static CameraManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // A new application (a test's) takes over from the programme of the one before.
        if (mLexinCamera != null) {
            mLexinCamera.release();
        }
        mCameraEventObserver = new CameraEventObserver(context);
        mLexinCamera = new LexinCamera(mCameraEventObserver);
        // Lets the event bus deliver posts tagged DeviceStatus to onDeviceStatus.
        EventBus.getDefault().register(this);
        IpChangManager.getInstance().addWifiChangeListener(this);
        // The SDK starts only after the observer and both subscriptions are in place.
        mLexinCamera.initProgrammeSdk(context);
    }

    /** The device's connection status: {socket, code}, code 2 online and 4 offline. */
    @Subscriber(tag = "DeviceStatus")
    private void onDeviceStatus(int[] status) {
        // status[0] goes to the programme as the socket and status[1] as the code, so the array
        // needs at least two entries.
        mLexinCamera.setStatus(status[0], status[1]);
        // Only the online code triggers a licence check; for example, {sock, 4} updates the status
        // without a check.
        if (status[1] == 2) {
            mLexinCamera.licenseCheck();
        }
    }

    public boolean getDeviceOnlineStatus() {
        return mLexinCamera.ismIsOnline();
    }

    public void acceptFwInfo(CameraEventObserver.OnAcceptFwInfoListener listener) {
        // Registers before asking, so even a quick reply reaches the listener; addIfAbsent keeps
        // repeated requests from doubling the callbacks.
        mCameraEventObserver.mFwInfoListeners.addIfAbsent(listener);
        mLexinCamera.acceptFwInfo();
    }

    public AOADeviceFirmInfo getmAoaDeviceFirmInfo() {
        return mCameraEventObserver.getmAoaDeviceFirmInfo();
    }

    public void setOnAcceptBitmapListener(CameraEventObserver.OnAcceptBitmapListener listener) {
        mCameraEventObserver.mBitmapListeners.addIfAbsent(listener);
    }

    public void takePhoto(Bitmap bitmap, CameraEventObserver.OnTakePhotoOrRecoderListener listener) {
        // The listener stays registered after the result until removeEventObserverListenser is
        // called with kind 3.
        mCameraEventObserver.mTakeListeners.addIfAbsent(listener);
        mLexinCamera.takePhoto(bitmap);
    }

    public void startVideoRecoder() {
        mLexinCamera.startVideoRecoder();
    }

    public void stopVideoRecoder(CameraEventObserver.OnTakePhotoOrRecoderListener listener) {
        mCameraEventObserver.mTakeListeners.addIfAbsent(listener);
        mLexinCamera.stopVideoRecoder();
    }

    public void gyroscopeSwitch(boolean isOn) {
        mLexinCamera.naSetCircul(isOn);
    }

    public void mirrorSwitch(boolean isOn) {
        mLexinCamera.mirrorSwitch(isOn);
    }

    /** Kind 1: firmware info listener, 2: frame listener, 3: photo and video result listener. */
    public void removeEventObserverListenser(int kind, Object listener) {
        // Any other kind is ignored, and a listener passed with the wrong kind is not found in
        // that list, so nothing is removed.
        if (kind == 1) {
            mCameraEventObserver.mFwInfoListeners.remove(listener);
        } else if (kind == 2) {
            mCameraEventObserver.mBitmapListeners.remove(listener);
        } else if (kind == 3) {
            mCameraEventObserver.mTakeListeners.remove(listener);
        }
    }

    @Override
    public void onIpChangeListener(String oldIp, String newIp) {
        // Any change to a new non-empty address makes the programme reconnect to the device.
        mLexinCamera.resetConnect2DevChange();
    }

    @Override
    public void onEmptyIpListener() {
        // Losing the address disconnects the device instead of waiting for a reconnect.
        mLexinCamera.disconnectDev();
    }
}

/*
 * Contract between CameraManager and one camera programme. initProgrammeSdk through
 * stopVideoRecoder are requests coming down from the manager and the screens. setData and the
 * battery, prompt, gyroscope, resolution, key-press and threshold methods carry device reports
 * into the programme. CameraManager calls initProgrammeSdk last in its own init, before any other
 * call reaches the programme.
 */
package com.valsadex.baixiaoer.logicrelated.camera;

import android.content.Context;
import android.graphics.Bitmap;

import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraData;

/**
 * What a camera programme (one kind of device and its SDK) does for CameraManager, and the
 * device reports it takes.
 */
public interface ICameraProgramme {
    void initProgrammeSdk(Context context);

    void resetConnect2DevChange();

    void disconnectDev();

    /**
     * CameraManager passes the socket and status code from its DeviceStatus events.
     */
    void setStatus(int mysock, int val);

    void cameraOnlineOrOffline(boolean isOnline);

    void licenseCheck();

    void showBitmap(Bitmap cBitmap);

    void acceptFwInfo();

    void takePhoto(Bitmap currentBitmap);

    void startVideoRecoder();

    void stopVideoRecoder();

    void setData(int what, AOADeviceCameraData cameraData);

    void sendLowerBattery(int power);

    void sendBatteryAndChargingStatus(int power, float mV, int isCharge);

    void sendLongTimePrompt(boolean longTimeUse);

    void gyroscopeChangeAngle(float leftAngle, float rightAngle);

    void resolutionSet(AOADeviceCameraConfig ainitConfig);

    void acceptKeyPressStatus(int keyValue);

    void acceptResolutionList();

    void acceptCurrentResolution();

    void acceptThreshold(int value);
}

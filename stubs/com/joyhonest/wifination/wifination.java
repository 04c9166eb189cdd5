/*
 * Stand-in for the Wi-Fi camera's SDK and the device behind it, which no package registry serves
 * and which is not rebuilt here. The calls reach no device: they change nothing but the recording
 * file, which naStartRecord creates. What the device sends reaches the
 * app only as posts on org.simple.eventbus.EventBus, so a test or a try plays the device there:
 *   "ReviceBMP"         a frame (android.graphics.Bitmap)
 *   "GetWifiInfoData"   the device info bytes (byte[]; byte 33 the firmware, bytes 17-31 the model)
 *   "ReadDataFromFlash" the licence bytes read from the device's flash (byte[])
 *   "DeviceStatus"      the connection status (int[]{socket, code}; 1 found, 2 online,
 *                       3 online failed, 4 offline, 5 no socket)
 * It invents no frames, info, flash bytes or status of its own.
 */
package com.joyhonest.wifination;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class wifination {
    public static Context appContext;

    public static void naSetRevBmp(boolean receive) {
    }

    public static void naInit(String ip) {
    }

    public static void naStop() {
    }

    public static void naSetGsensorPara(int period, float threshold) {
    }

    public static void naSetsquare(boolean square) {
    }

    public static void naSetMirror(boolean mirror) {
    }

    public static void naSetEnableRotate(boolean enable) {
    }

    public static void naSetCircul(boolean circul) {
    }

    public static void naSetSensor(boolean sensor) {
    }

    public static void naSetSensorA(boolean sensor) {
    }

    public static void naStartReadUdp(int port) {
    }

    public static void naStopReadUdp() {
    }

    public static void naGetGP_RTSP_Status() {
    }

    public static void naReadDataFromFlash() {
    }

    /** The device would stream the video into the file at path; the stand-in only creates it. */
    public static void naStartRecord(String path, int type) {
        try {
            new File(path).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Ends every recording; with no device stream there is nothing more to write. */
    public static void naStopRecord_All() {
    }
}

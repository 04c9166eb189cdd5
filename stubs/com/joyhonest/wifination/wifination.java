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
 * It invents no frames, info, flash bytes or status of its own; each command it is given is
 * written to the log under the tag "wifination".
 */
package com.joyhonest.wifination;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class wifination {
    public static Context appContext;

    public static void naSetRevBmp(boolean receive) {
        command("naSetRevBmp " + receive);
    }

    public static void naInit(String ip) {
        command("naInit " + ip);
    }

    public static void naStop() {
        command("naStop");
    }

    public static void naSetGsensorPara(int period, float threshold) {
        command("naSetGsensorPara " + period + " " + threshold);
    }

    public static void naSetsquare(boolean square) {
        command("naSetsquare " + square);
    }

    public static void naSetMirror(boolean mirror) {
        command("naSetMirror " + mirror);
    }

    public static void naSetEnableRotate(boolean enable) {
        command("naSetEnableRotate " + enable);
    }

    public static void naSetCircul(boolean circul) {
        command("naSetCircul " + circul);
    }

    public static void naSetSensor(boolean sensor) {
        command("naSetSensor " + sensor);
    }

    public static void naSetSensorA(boolean sensor) {
        command("naSetSensorA " + sensor);
    }

    public static void naStartReadUdp(int port) {
        command("naStartReadUdp " + port);
    }

    public static void naStopReadUdp() {
        command("naStopReadUdp");
    }

    public static void naGetGP_RTSP_Status() {
        command("naGetGP_RTSP_Status");
    }

    public static void naReadDataFromFlash() {
        command("naReadDataFromFlash");
    }

    /** The device would stream the video into the file at path; the stand-in only creates it. */
    public static void naStartRecord(String path, int type) {
        command("naStartRecord " + path + " " + type);
        try {
            new File(path).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Ends every recording; with no device stream there is nothing more to write. */
    public static void naStopRecord_All() {
        command("naStopRecord_All");
    }

    private static void command(String command) {
        Log.d("wifination", command);
    }
}

/*
 * Drives the camera manager singleton through its EventBus subscriptions and checks what it
 * reports back: the online state and its broadcasts, the licence lock, the cached firmware info,
 * forwarded frames, saved files and SDK commands logged under "wifination". Each test posts device
 * events with a tag and idles the main looper so subscribers run. It then reads the result through
 * the manager's getters, a receiver for three broadcast actions, or the shared log. Photo and
 * video results come through a listener and are polled with waitUntil.
 */
package com.valsadex.baixiaoer.logicrelated.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.valsadex.baixiaoer.AppTestSupport;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.AppPathInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The camera core as WDApplication starts it, with the device played by posts on the EventBus. */
public class CameraManagerTest extends AppTestSupport {
    /**
     * Actions are kept in arrival order, so a test can check the sequence, such as the offline
     * action landing at index 1 after the online one.
     */
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Each result is stored as {success, path, type}; the list is copy-on-write because waitUntil
     * reads it on the test thread while the listener may add to it from another.
     */
    private final List<Object[]> results = new CopyOnWriteArrayList<>();
    private final CameraEventObserver.OnTakePhotoOrRecoderListener resultListener =
            (ok, path, type) -> results.add(new Object[]{ok, path, type});
    private CameraManager camera;

    @Before
    public void listen() {
        camera = CameraManager.getInstance();
        // Only these three actions are collected; any other broadcast the manager sends goes
        // unseen here.
        IntentFilter filter = new IntentFilter("DEVICE_REGIST_SUCCFUL_NOTIFY");
        filter.addAction("DEVICE_OFFLINE_NOTIFY");
        filter.addAction("LICENSE_CHECK_ERROR");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    /**
     * Idling after the post runs any delivery queued on the main looper before the test asserts.
     */
    private static void post(Object event, String tag) {
        EventBus.getDefault().post(event, tag);
        idle();
    }

    /** Device info bytes: byte 33 the firmware version, bytes 17 to 31 the model. */
    private static byte[] info(int version, String model) {
        // 40 bytes leave room for byte 33; info(0x1A, "dm-01") fills bytes 17 to 21 with the model
        // and sets byte 33 to 26, since for ASCII models the character count equals the byte
        // count.
        byte[] devs = new byte[40];
        System.arraycopy(model.getBytes(), 0, devs, 17, model.length());
        devs[33] = (byte) version;
        return devs;
    }

    private AOADeviceFirmInfo firmInfo() {
        // The one-slot array lets the lambda hand back the info; it is read right after
        // acceptFwInfo returns, so this only works while the manager calls back before returning,
        // and yields null otherwise.
        AOADeviceFirmInfo[] got = new AOADeviceFirmInfo[1];
        camera.acceptFwInfo((ok, info) -> got[0] = info);
        return got[0];
    }

    @Test
    public void onlyCodes2And4ChangeTheOnlineStateAndBroadcastIt() {
        // Codes 1, 3 and 5 must leave the manager offline and send no broadcast.
        deviceStatus(1);
        deviceStatus(3);
        deviceStatus(5);
        assertFalse(camera.getDeviceOnlineStatus());
        assertTrue(broadcasts.isEmpty());

        deviceStatus(2);
        assertTrue(camera.getDeviceOnlineStatus());
        assertEquals(Arrays.asList("DEVICE_REGIST_SUCCFUL_NOTIFY"), broadcasts);
        // Going online also makes the manager ask the device for its flash contents, seen as this
        // SDK command.
        assertTrue(logged("wifination", "naReadDataFromFlash"));

        deviceStatus(4);
        assertFalse(camera.getDeviceOnlineStatus());
        assertEquals("DEVICE_OFFLINE_NOTIFY", broadcasts.get(1));
    }

    @Test
    public void aRefusedLicenceLocksTheCameraAndAPassedOneUnlocksIt() {
        deviceStatus(2);
        // A 97-byte dump with 0x76 first and zeros after is refused as a licence: the static lock
        // flag is set and the error is broadcast.
        byte[] flash = new byte[97];
        flash[0] = 0x76;
        post(flash, "ReadDataFromFlash");
        assertTrue(FunctionSwitch.Lic_Need_Online_Burning);
        assertTrue(broadcasts.contains("LICENSE_CHECK_ERROR"));

        // The stand-in never passes a licence: the observer is told a pass as a real library would.
        new CameraEventObserver(app).sendAllEventResponse2LicenseCheckObserver(true, 2);
        assertFalse(FunctionSwitch.Lic_Need_Online_Burning);
    }

    @Test
    public void theLicenceBufferIsOneMarkerByteAndTheFlashBytesWithTheSnAtItsTail() {
        deviceStatus(2);
        // Without the marker, a 100-byte dump with the SN in bytes 88 to 95 yields "SN000001".
        byte[] withoutMarker = new byte[100];
        System.arraycopy("SN000001".getBytes(), 0, withoutMarker, 88, 8);
        post(withoutMarker, "ReadDataFromFlash");
        assertEquals("SN000001", firmInfo().getSn());

        // With 0x76 first the SN sits one byte later, in bytes 89 to 96, the last eight of 97; in
        // both layouts 88 bytes of flash data come before it.
        byte[] withMarker = new byte[97];
        withMarker[0] = 0x76;
        System.arraycopy("SN000002".getBytes(), 0, withMarker, 89, 8);
        post(withMarker, "ReadDataFromFlash");
        assertEquals("SN000002", firmInfo().getSn());

        // A two-byte dump, too short to hold an SN, still yields one: eight NUL characters rather
        // than null or an error.
        post(new byte[]{1, 2}, "ReadDataFromFlash");
        assertEquals("\0\0\0\0\0\0\0\0", firmInfo().getSn());
    }

    @Test
    public void deviceInfoReachesTheListenerAndStaysCachedUntilOffline() {
        deviceStatus(2);
        post(info(0x1A, "dm-01"), "GetWifiInfoData");
        byte[] flash = new byte[97];
        System.arraycopy("SN123456".getBytes(), 0, flash, 88, 8);
        post(flash, "ReadDataFromFlash");

        AOADeviceFirmInfo info = firmInfo();
        assertEquals("26", info.getFwVersion());
        assertEquals("SN123456", info.getSn());
        // The listener gets the cached object itself, the same one the getter returns.
        assertSame(info, camera.getmAoaDeviceFirmInfo());

        deviceStatus(4);
        // The offline report drops the cache, so info from one connection is not served for the
        // next.
        assertNull(camera.getmAoaDeviceFirmInfo());
    }

    @Test
    public void theFirmwareVersionIsTheDecimalValueOfByte33() {
        post(info(0x05, "x"), "GetWifiInfoData");
        assertEquals("5", firmInfo().getFwVersion());
        // 0xFF is -1 as a Java byte yet comes back as "255", so the version byte is read unsigned.
        post(info(0xFF, "x"), "GetWifiInfoData");
        assertEquals("255", firmInfo().getFwVersion());
    }

    @Test
    public void framesReachTheListenersOnlyWhileOnlineAndEachOnce() throws Exception {
        List<Bitmap> frames = new ArrayList<>();
        CameraEventObserver.OnAcceptBitmapListener listener = frames::add;
        camera.setOnAcceptBitmapListener(listener);
        // The listener is added twice on purpose: each frame must still arrive only once.
        camera.setOnAcceptBitmapListener(listener);
        Bitmap frame = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        // Posted before any online report, this frame must be dropped.
        post(frame, "ReviceBMP");
        assertTrue(frames.isEmpty());
        deviceStatus(2);
        deviceStatus(2);
        wifi("\"ORAL_CAM_1\"", "192.168.99.4");
        post(frame, "ReviceBMP");
        assertEquals(1, frames.size());
        assertSame(frame, frames.get(0));

        // After the offline report the same frame is dropped again, so the count stays at 1.
        deviceStatus(4);
        post(frame, "ReviceBMP");
        assertEquals(1, frames.size());
    }

    @Test
    public void aPhotoIsSavedInTheCameraFolderAndToldToTheMediaStore() throws Exception {
        camera.takePhoto(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), resultListener);
        waitUntil(() -> !results.isEmpty());
        // Photo results carry type 1 and an empty path, so the file is found by listing the camera
        // folder.
        assertArrayEquals(new Object[]{true, "", 1}, results.get(0));
        File[] photos = new File(AppPathInfo.getSaveCameraDataPath()).listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().matches("Photo_[0-9_.-]+\\.jpg"));
        assertTrue(photos[0].length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photos[0].getAbsolutePath()));
    }

    @Test
    public void aPhotoWithoutAFrameFailsAndSavesNothing() throws Exception {
        // A null frame fails with type 1 and leaves the folder empty.
        camera.takePhoto(null, resultListener);
        waitUntil(() -> !results.isEmpty());
        assertArrayEquals(new Object[]{false, "", 1}, results.get(0));
        assertEquals(0, new File(AppPathInfo.getSaveCameraDataPath()).list().length);
    }

    @Test
    public void aVideoIsRecordedIntoTheCameraFolderAndToldToTheMediaStore() throws Exception {
        camera.startVideoRecoder();
        File folder = new File(AppPathInfo.getSaveCameraDataPath());
        // The video file already exists while recording, before the stop call.
        waitUntil(() -> folder.list().length == 1);
        File video = folder.listFiles()[0];
        assertTrue(video.getName().matches("Video_[0-9_.-]+\\.mp4"));

        camera.stopVideoRecoder(resultListener);
        waitUntil(() -> !results.isEmpty());
        // Video results carry type 2, and stopping logs the stop-all-recording command.
        assertArrayEquals(new Object[]{true, "", 2}, results.get(0));
        assertTrue(logged("wifination", "naStopRecord_All"));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getAbsolutePath()));
    }

    @Test
    public void gyroscopeAndMirrorSwitchesReachTheSdk() {
        // Turning the gyroscope off sends two commands, naSetCircul and naSetSensor, both with
        // false.
        camera.gyroscopeSwitch(false);
        assertTrue(logged("wifination", "naSetCircul false"));
        assertTrue(logged("wifination", "naSetSensor false"));
        camera.mirrorSwitch(false);
        assertTrue(logged("wifination", "naSetMirror false"));
    }

    @Test
    public void aNewIpReconnectsTheDeviceAndALostIpDisconnectsIt() throws Exception {
        wifi("\"ORAL_CAM_1\"", "192.168.99.2");
        ShadowLog.clear();
        wifi("\"ORAL_CAM_1\"", "192.168.99.3");
        assertTrue(logged("wifination", "naStop"));
        // The expected message ends with a space and must match exactly.
        assertTrue(logged("wifination", "naInit "));

        ShadowLog.clear();
        // A null IP means the address is lost: the device is stopped and not initialised again.
        wifi("\"ORAL_CAM_1\"", null);
        assertTrue(logged("wifination", "naStop"));
        assertFalse(logged("wifination", "naInit "));
    }
}

/*
 * Opens the camera page, directly or through its controller, and checks how it moves between the
 * connect view while the device is offline and the live view once it reports online. It also
 * checks what each control does there. The device is played by posting status, frames and flash
 * dumps on the EventBus. Photos and videos land in the camera folder, and SDK commands are checked
 * in the log under "wifination". Clicks on the page's guarded controls go through press(), which
 * waits out the click pause in real time, and work done off the main thread is polled with
 * waitUntil.
 */
package com.valsadex.baixiaoer.uirelated.functionpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valsadex.baixiaoer.AppTestSupport;
import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.functionpage.album.AlbumListActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.DeviceSettingActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.camerashow.CameraShowActivity;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.HomePageActivity;
import com.valsadex.baixiaoer.uirelated.maininitframe.permission.GuidePermissionForStorageActivity;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.baixiaoer.uirelated.otherabout.view.ValsadexViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;

/** The camera page as the home page opens it, with the device played by posts on the EventBus. */
public class CameraPageTest extends AppTestSupport {
    /**
     * This is both the chosen device and the phone's Wi-Fi name, so the page sees the phone on the
     * device's network.
     */
    private static final String SSID = "ORAL_CAM_9";

    /** The phone on the chosen device's Wi-Fi, with storage permission. */
    private void onDeviceWifi() throws Exception {
        // Storage is granted first, so the shutter, album and split-screen paths are not diverted
        // to the permission guide.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        onDeviceWifi(SSID);
        FunctionSwitch.mCurrentDeviceSsid = SSID;
    }

    private CameraShowActivity onlineCamera() throws Exception {
        onDeviceWifi();
        // The device goes online before the page opens, so the page starts in the live view
        // instead of switching later.
        deviceStatus(2);
        return open(CameraShowActivity.class);
    }

    private static void frame(Bitmap bitmap) {
        EventBus.getDefault().post(bitmap, "ReviceBMP");
        idle();
    }

    /** Clicks a control of the camera page, after its 700 ms click pause (on the wall clock). */
    private static void press(Activity camera, int id) throws InterruptedException {
        // 720 ms leaves 20 ms of margin over the pause; idling the looper would not help, because
        // that pause is measured on the wall clock.
        Thread.sleep(720);
        click(camera, id);
    }

    private static File savedFile(String name, int size, long time) throws Exception {
        // The name decides photo or video, the size lets a test tell photos apart by bitmap width,
        // and the time sets their order.
        File folder = new File(AppPathInfo.getSaveCameraDataPath());
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The time is set after the stream is closed, so the write cannot overwrite it.
        file.setLastModified(time);
        return file;
    }

    @Test
    public void offlineTheConnectViewWaitsThenFailsWhenTheWifiNoLongerMatches() throws Exception {
        onDeviceWifi();
        CameraShowActivity camera = open(CameraShowActivity.class);
        assertEquals(app.getString(R.string.Device_Initing), text(camera, R.id.device_init_tip1));
        // setWifi sends no broadcast, so the failure seen after 5000 ms of looper time comes from
        // the page's own waiting, not from a connectivity event.
        setWifi("\"HomeNet\"", "192.168.1.5");
        idleFor(5000);
        assertEquals(app.getString(R.string.Device_Initing_Please), text(camera, R.id.device_init_tip1));

        click(camera, R.id.device_init_btn_help);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // In the failure state, retry shows the Wi-Fi step, and the file link opens the album
        // because storage is granted.
        click(camera, R.id.device_init_btn);
        assertTrue(shown(camera, R.id.device_wifi_setting_rl));
        click(camera, R.id.device_init_file_tv);
        started(AlbumListActivity.class);
    }

    @Test
    public void offlineOnAnotherWifiTheConnectViewFailsAtOnce() throws Exception {
        onDeviceWifi();
        // The chosen device differs from the phone's network name, so the connect view fails as
        // soon as setup ends.
        FunctionSwitch.mCurrentDeviceSsid = "ORAL_CAM_OTHER";
        ActivityController<CameraShowActivity> controller = Robolectric.buildActivity(CameraShowActivity.class).setup();
        assertEquals(app.getString(R.string.Device_Initing_Please), text(controller.get(), R.id.device_init_tip1));
        // After destroy, a Wi-Fi broadcast must no longer reach the connect view, which would log
        // its Wi-Fi-change message.
        controller.pause().stop().destroy();
        wifi("\"HomeNet\"", "192.168.1.5");
        assertFalse(logged("liusheng", "ConnectView  wifi发生变化"));
    }

    @Test
    public void whenTheWifiNameCannotBeReadTheConnectViewKeepsWaitingForTheDeviceThatComesOnline() throws Exception {
        // Location is not granted, so the network name cannot be read; the page keeps the waiting
        // text through the online report and 2000 ms of looper time instead of failing.
        FunctionSwitch.mCurrentDeviceSsid = SSID;
        CameraShowActivity camera = open(CameraShowActivity.class);
        wifi("\"" + SSID + "\"", "192.168.99.3");
        assertEquals(app.getString(R.string.Device_Initing), text(camera, R.id.device_init_tip1));
        deviceStatus(2);
        idleFor(2000);
        assertEquals(app.getString(R.string.Device_Initing), text(camera, R.id.device_init_tip1));
    }

    @Test
    public void onlineTheLiveViewShowsEachFrame() throws Exception {
        CameraShowActivity camera = onlineCamera();
        Bitmap bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        frame(bitmap);
        // The bitmap drawn is the very one posted.
        assertSame(bitmap, ((BitmapDrawable) ((ImageView) camera.findViewById(R.id.camera_image)).getDrawable()).getBitmap());
    }

    @Test
    public void theShutterSavesTheCurrentFrameAsAPhoto() throws Exception {
        CameraShowActivity camera = onlineCamera();
        // A frame is posted first because the shutter saves the current frame, and a missing frame
        // makes the photo fail.
        frame(Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888));
        press(camera, R.id.camerashow_take_photo);
        // The photo is saved off the main thread, so the success toast is polled before the folder
        // is listed.
        waitUntil(() -> app.getString(R.string.App_Result_Success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(AppPathInfo.getSaveCameraDataPath()).list()[0].startsWith("Photo_"));
    }

    @Test
    public void withoutStorageTheShutterAsksForItOrAfterARefusalOffersTheSettings() throws Exception {
        onDeviceWifi();
        // Denying storage overrides the grant that onDeviceWifi() made.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        deviceStatus(2);
        CameraShowActivity camera = open(CameraShowActivity.class);
        press(camera, R.id.camerashow_take_photo);
        // The peek must come before started(), which drains the queue; the request code ties the
        // guide's result to the shutter.
        assertEquals(CameraShowActivity.TAKE_PHOTO_MODEL, shadowOf(camera).peekNextStartedActivityForResult().requestCode);
        started(GuidePermissionForStorageActivity.class);

        // Marks storage as already asked, as the guide records after a refusal, so the next press
        // offers the settings dialog.
        new SpUtils(app).putBoolean("STORAGE_PERMISSION_TAG", true);
        press(camera, R.id.camerashow_take_photo);
        assertEquals(app.getString(R.string.App_Permission_Title),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_universal_title));
        // Neither press saves anything while storage is denied.
        assertEquals(0, new File(AppPathInfo.getSaveCameraDataPath()).list().length);
    }

    @Test
    public void videoModeRecordsWithARunningTimerAndHidesTheOtherControls() throws Exception {
        CameraShowActivity camera = onlineCamera();
        click(camera, R.id.camerashow_change_to_video_model);
        press(camera, R.id.camerashow_take_photo);
        // Back becomes INVISIBLE rather than GONE, while settings and album must only not be
        // shown.
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.camerashow_back).getVisibility());
        assertFalse(shown(camera, R.id.camerashow_setting));
        assertFalse(shown(camera, R.id.camerashow_album_rl));
        assertNotNull(camera.findViewById(R.id.camera_take_recode_dot).getAnimation());
        // The timer ticks in real time, so reaching "00:01" takes about a second of polling.
        waitUntil(() -> "00:01".equals(text(camera, R.id.camera_take_recode_time)));
        File folder = new File(AppPathInfo.getSaveCameraDataPath());
        waitUntil(() -> folder.list().length == 1);

        press(camera, R.id.camerashow_take_photo);
        assertTrue(shown(camera, R.id.camerashow_back));
        assertTrue(shown(camera, R.id.camerashow_setting));
        // Stopping resets the timer to "00:00" at once, while the stop command is polled because
        // it may come later.
        assertEquals("00:00", text(camera, R.id.camera_take_recode_time));
        waitUntil(() -> logged("wifination", "naStopRecord_All"));
        assertTrue(folder.list()[0].startsWith("Video_"));
    }

    @Test
    public void leavingThePageWhileRecordingStopsTheRecording() throws Exception {
        onDeviceWifi();
        deviceStatus(2);
        ActivityController<CameraShowActivity> controller = Robolectric.buildActivity(CameraShowActivity.class).setup();
        click(controller.get(), R.id.camerashow_change_to_video_model);
        press(controller.get(), R.id.camerashow_take_photo);
        // Destroying the page mid-recording must still stop the recording, seen as the stop
        // command in the log.
        controller.pause().stop().destroy();
        waitUntil(() -> logged("wifination", "naStopRecord_All"));
    }

    @Test
    public void zoomScalesTheImageAndLocksTheGyroscopeUntilADoubleTap() throws Exception {
        CameraShowActivity camera = onlineCamera();
        View image = camera.findViewById(R.id.camera_image);
        float base = image.getScaleX();
        // 2x doubles the scale relative to its starting value, shows "2x" on the button and
        // disables the gyroscope-off control while zoomed.
        click(camera, R.id.camerashow_ratio_bt);
        assertTrue(shown(camera, R.id.camerashow_ratio_ll));
        click(camera, R.id.ratio_2x);
        assertEquals(base * 2, image.getScaleX(), 0.001);
        assertEquals("2x", text(camera, R.id.camerashow_ratio_bt));
        assertFalse(camera.findViewById(R.id.gyroscope_off_tv).isEnabled());

        // Two 50 ms taps starting 100 ms apart form the double tap that restores the base scale
        // and re-enables the gyroscope control.
        long t = SystemClock.uptimeMillis();
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(base, image.getScaleX(), 0.001);
        assertTrue(camera.findViewById(R.id.gyroscope_off_tv).isEnabled());
    }

    @Test
    public void gyroscopeAndMirrorTogglesReachTheSdk() throws Exception {
        CameraShowActivity camera = onlineCamera();
        click(camera, R.id.gyroscope_off_tv);
        assertTrue(logged("wifination", "naSetCircul false"));
        click(camera, R.id.gyroscope_on_tv);
        assertTrue(logged("wifination", "naSetCircul true"));
        click(camera, R.id.mirror_off_tv);
        assertTrue(logged("wifination", "naSetMirror false"));
        // The mirror-off control toggles its selected state on each click.
        assertTrue(camera.findViewById(R.id.mirror_off_tv).isSelected());
        click(camera, R.id.mirror_off_tv);
        assertFalse(camera.findViewById(R.id.mirror_off_tv).isSelected());
    }

    @Test
    public void splitScreenTurnsToLandscapeWithTheSavedPhotosNewestFirstAndBack() throws Exception {
        // Worked case: two photos and a newer video. The pager must hold only the 2 photos, newest
        // first, so item 0 is Photo_new, told apart by its 3-pixel width.
        savedFile("Photo_old.jpg", 2, 1_000_000L);
        savedFile("Photo_new.jpg", 3, 2_000_000L);
        savedFile("Video_x.mp4", 4, 3_000_000L);
        CameraShowActivity camera = onlineCamera();
        press(camera, R.id.camerashow_split_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, camera.getRequestedOrientation());
        ValsadexViewPager pager = camera.findViewById(R.id.conpare_viewpage);
        // The adapter is set once the files are loaded, so it is polled.
        waitUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        ImageView first = (ImageView) pager.getAdapter().instantiateItem(pager, 0);
        assertEquals(3, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

        press(camera, R.id.camerashow_split_screen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, camera.getRequestedOrientation());
        // Leaving split screen removes the pager from the layout, so the lookup returns null.
        assertNull(camera.findViewById(R.id.conpare_viewpage));
    }

    @Test
    public void goingToTheBackgroundInLandscapeTurnsBackToPortrait() throws Exception {
        onDeviceWifi();
        deviceStatus(2);
        ActivityController<CameraShowActivity> controller = Robolectric.buildActivity(CameraShowActivity.class).setup();
        press(controller.get(), R.id.camerashow_split_screen);
        controller.pause().stop();
        // The idle runs anything that stopping queued on the looper before the orientation is
        // read.
        idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
    }

    @Test
    public void albumSettingsAndBackLeaveThePage() throws Exception {
        CameraShowActivity camera = onlineCamera();
        press(camera, R.id.camerashow_album);
        started(AlbumListActivity.class);
        press(camera, R.id.camerashow_setting);
        started(DeviceSettingActivity.class);
        // The back key goes straight to onKeyDown, which must open the home page and finish.
        camera.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        started(HomePageActivity.class);
        assertTrue(camera.isFinishing());

        CameraShowActivity again = open(CameraShowActivity.class);
        press(again, R.id.camerashow_back);
        // The back control reopens the home page with FLAG_ACTIVITY_CLEAR_TOP among its flags.
        assertTrue(Intent.FLAG_ACTIVITY_CLEAR_TOP == (started(HomePageActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertTrue(again.isFinishing());
    }

    @Test
    public void theAlbumListsPhotosAndVideosNewestFirst() throws Exception {
        // Worked case: times of 1, 2 and 3 million ms give the order Photo_3, Video_2, Photo_1;
        // unlike split screen, the album lists videos too.
        savedFile("Photo_1.jpg", 2, 1_000_000L);
        savedFile("Video_2.mp4", 2, 2_000_000L);
        savedFile("Photo_3.jpg", 2, 3_000_000L);
        AlbumListActivity album = open(AlbumListActivity.class);
        ListView list = album.findViewById(R.id.album_list);
        // The list is filled asynchronously, so its count is polled.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("Photo_3.jpg", list.getAdapter().getItem(0));
        assertEquals("Video_2.mp4", list.getAdapter().getItem(1));
        click(album, R.id.app_topbar_left_image);
        assertTrue(album.isFinishing());
    }

    @Test
    public void theDevicesOnlineAndOfflineBroadcastsSwitchTheViews() throws Exception {
        onDeviceWifi();
        CameraShowActivity camera = open(CameraShowActivity.class);
        // Before the online report the live image is not in the layout at all.
        assertNull(camera.findViewById(R.id.camera_image));
        deviceStatus(2);
        assertNotNull(camera.findViewById(R.id.camera_image));
        assertNull(camera.findViewById(R.id.device_init_tip1));
        // Split screen is entered so the test can see the offline report turn the page back to
        // portrait.
        press(camera, R.id.camerashow_split_screen);
        deviceStatus(4);
        assertNull(camera.findViewById(R.id.camera_image));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, camera.getRequestedOrientation());
        assertTrue(shown(camera, R.id.device_init_tip1));
    }

    @Test
    public void aRefusedLicenceLocksTheControlsNowAndOnPagesOpenedLater() throws Exception {
        CameraShowActivity camera = onlineCamera();
        assertTrue(camera.findViewById(R.id.camerashow_take_photo).isClickable());
        // An all-zero 97-byte dump holds no licence and sets the lock.
        EventBus.getDefault().post(new byte[97], "ReadDataFromFlash");
        idle();
        assertTrue(FunctionSwitch.Lic_Need_Online_Burning);
        for (int id : new int[]{R.id.camerashow_take_photo, R.id.camerashow_setting, R.id.camerashow_album,
                R.id.camerashow_split_screen, R.id.gyroscope_on_tv, R.id.mirror_off_tv, R.id.camerashow_ratio_bt}) {
            assertFalse(camera.findViewById(id).isClickable());
        }
        // The lock is the static flag, so a page opened later starts locked; AppTestSupport resets
        // it before each test.
        CameraShowActivity later = open(CameraShowActivity.class);
        assertFalse(later.findViewById(R.id.camerashow_take_photo).isClickable());
    }
}

/*
 * Walks the add-and-bind flow across its screens, opening each one from the intent the previous
 * screen started. It checks what binding saves to the device database and to the current-device
 * SSID. The device is played by posting a flash dump and online or offline status on the EventBus.
 * Wi-Fi settings and location permission decide whether the app can read the network name. The
 * connecting screen is opened either to bind (NEED_BIND_DEVICE_TAG true) or to wait for the chosen
 * device (false), and the tests cover both.
 */
package com.valsadex.baixiaoer.uirelated.functionpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.valsadex.baixiaoer.AppTestSupport;
import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.functionpage.album.AlbumListActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.AddDeviceBindingIntroduceActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.AddDeviceBindingNowActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.AddDeviceListActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.DeviceAutoConnectActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.DeviceHelpIntroduceActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.DeviceInitConnectingActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.DeviceSettingActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.camerashow.CameraShowActivity;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.maininitframe.permission.GuidePermissionForStorageActivity;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/** Adding and binding a device, with the device played by posts on the EventBus. */
public class BindingTest extends AppTestSupport {
    private static final String DEVICE_WIFI = "ORAL_CAM_1234";

    /**
     * The extra selects binding or waiting; open() runs setup and an idle pass before the screen
     * is returned.
     */
    private DeviceInitConnectingActivity connecting(boolean needBind) {
        Intent intent = new Intent(app, DeviceInitConnectingActivity.class).putExtra("NEED_BIND_DEVICE_TAG", needBind);
        return open(DeviceInitConnectingActivity.class, intent);
    }

    /**
     * The SN goes in bytes 88 to 95 with a zero first byte, the unmarked layout; there is no idle
     * here, since each test follows this with deviceStatus, which idles.
     */
    private static void flashWithSn(String sn) {
        byte[] flash = new byte[97];
        System.arraycopy(sn.getBytes(), 0, flash, 88, 8);
        EventBus.getDefault().post(flash, "ReadDataFromFlash");
    }

    @Test
    public void theAddScreensLeadToBindingOnceTheStepsAreConfirmed() {
        AddDeviceListActivity list = open(AddDeviceListActivity.class);
        click(list, R.id.rl_device_teeth1);
        // Opening each screen from the started intent gives it the extras the app set; started()
        // also drops every other intent queued so far.
        AddDeviceBindingNowActivity now = open(AddDeviceBindingNowActivity.class, started(AddDeviceBindingNowActivity.class));
        click(now, R.id.add_device_now_btn);
        AddDeviceBindingIntroduceActivity introduce = open(AddDeviceBindingIntroduceActivity.class, started(AddDeviceBindingIntroduceActivity.class));

        // The confirm button starts disabled, and each click on the finish mark toggles it; both
        // directions are checked.
        assertFalse(introduce.findViewById(R.id.add_device_introduce_btn).isEnabled());
        click(introduce, R.id.device_teeth_introduce_finfish_iv);
        assertTrue(introduce.findViewById(R.id.add_device_introduce_btn).isEnabled());
        click(introduce, R.id.device_teeth_introduce_finfish_iv);
        assertFalse(introduce.findViewById(R.id.add_device_introduce_btn).isEnabled());

        click(introduce, R.id.device_teeth_introduce_help);
        DeviceHelpIntroduceActivity help = open(DeviceHelpIntroduceActivity.class, started(DeviceHelpIntroduceActivity.class));
        assertEquals(app.getString(R.string.App_Help_Q1), text(help, R.id.help_Q1));
        click(help, R.id.app_topbar_left_image);
        assertTrue(help.isFinishing());

        // A stale chosen SSID is set so the test can see that starting a bind clears it to "".
        FunctionSwitch.mCurrentDeviceSsid = "ORAL_CAM_OLD";
        click(introduce, R.id.device_teeth_introduce_finfish_iv);
        click(introduce, R.id.add_device_introduce_btn);
        // getBooleanExtra defaults to false, so a missing extra fails this check just as a
        // non-binding start would.
        assertTrue(started(DeviceInitConnectingActivity.class).getBooleanExtra("NEED_BIND_DEVICE_TAG", false));
        assertEquals("", FunctionSwitch.mCurrentDeviceSsid);
    }

    @Test
    public void bindingOnAnotherWifiShowsTheWifiStepAndItsPicker() throws Exception {
        // With location granted the app can read "HomeNet", which is not the device's network, so
        // the Wi-Fi step shows instead of the init view.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        wifi("\"HomeNet\"", "192.168.1.5");
        DeviceInitConnectingActivity binding = connecting(true);
        assertTrue(shown(binding, R.id.device_wifi_setting_rl));
        assertFalse(shown(binding, R.id.device_init_rl));
        click(binding, R.id.device_wifi_setting_btn);
        // The Wi-Fi step's button opens the system network picker, matched here by its action.
        started(WifiManager.ACTION_PICK_WIFI_NETWORK);
    }

    @Test
    public void aNewDeviceThatComesOnlineIsSavedAndTheCameraPageOpens() throws Exception {
        onDeviceWifi(DEVICE_WIFI);
        // The add list is opened only so the test can check that a finished bind closes it.
        AddDeviceListActivity list = open(AddDeviceListActivity.class);
        DeviceInitConnectingActivity binding = connecting(true);
        assertTrue(shown(binding, R.id.bind_device_loading_ll));
        assertFalse(shown(binding, R.id.device_connect_view));

        // The flash dump comes before the online report, so the SN is known when the bind saves
        // the device.
        flashWithSn("SN654321");
        deviceStatus(2);
        // Saving finishes off the main thread, so the test polls until both the row and the
        // screen's finish are seen.
        waitUntil(() -> bound(DEVICE_WIFI) != null && binding.isFinishing());
        UserDeviceInfoBean device = bound(DEVICE_WIFI);
        assertEquals(1, device.getmDeviceType());
        assertEquals("SN654321", device.getmDeviceSn());
        // Both the model name and the display name come from the App_Device_Teeth string.
        assertEquals(app.getString(R.string.App_Device_Teeth), device.getmModleName());
        assertEquals(app.getString(R.string.App_Device_Teeth), device.getmDisplayName());
        assertEquals(DEVICE_WIFI, FunctionSwitch.mCurrentDeviceSsid);
        started(CameraShowActivity.class);
        // The list closes on a later looper pass than the camera page start, hence the extra idle.
        idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aBoundDeviceThatComesOnlineIsNotSavedAgain() throws Exception {
        onDeviceWifi(DEVICE_WIFI);
        // A row already exists for this SSID with its own display name, which must survive the
        // online report unchanged.
        bind(DEVICE_WIFI, "Mine");
        DeviceInitConnectingActivity binding = connecting(true);
        deviceStatus(2);
        waitUntil(binding::isFinishing);
        assertEquals("Mine", bound(DEVICE_WIFI).getmDisplayName());
        assertEquals(DEVICE_WIFI, FunctionSwitch.mCurrentDeviceSsid);
        started(CameraShowActivity.class);
    }

    @Test
    public void aDeviceWhoseWifiNameCannotBeReadIsNotSavedUnderTheFailureMarker() throws Exception {
        // Location is not granted, so the network name cannot be read; the screen still finishes
        // but saves no row under the failure marker and leaves the chosen SSID empty.
        wifi("\"" + DEVICE_WIFI + "\"", "192.168.99.3");
        DeviceInitConnectingActivity binding = connecting(true);
        flashWithSn("SN654321");
        deviceStatus(2);
        waitUntil(binding::isFinishing);
        assertNull(bound("CANNOT_GET_SSID"));
        assertEquals("", FunctionSwitch.mCurrentDeviceSsid);
    }

    @Test
    public void connectingToAChosenDeviceWaitsOnItsWifiAndFailsElsewhere() throws Exception {
        // First case, with no Wi-Fi set yet: the waiting text turns to the failure text within
        // 2000 ms of looper time.
        FunctionSwitch.mCurrentDeviceSsid = DEVICE_WIFI;
        DeviceInitConnectingActivity unreadable = connecting(false);
        assertEquals(app.getString(R.string.Device_Initing), text(unreadable, R.id.device_init_tip1));
        idleFor(2000);
        assertEquals(app.getString(R.string.Device_Initing_Please), text(unreadable, R.id.device_init_tip1));

        // Second case, on the chosen device's Wi-Fi: the retry button stays hidden, and the online
        // report opens the camera page and finishes the screen.
        onDeviceWifi(DEVICE_WIFI);
        DeviceInitConnectingActivity waiting = connecting(false);
        assertEquals(app.getString(R.string.Device_Initing), text(waiting, R.id.device_init_tip1));
        assertFalse(shown(waiting, R.id.device_init_btn));
        deviceStatus(2);
        started(CameraShowActivity.class);
        assertTrue(waiting.isFinishing());

        // Third case: the device goes offline and another device is chosen, so the wait fails at
        // once and shows the retry button.
        deviceStatus(4);
        FunctionSwitch.mCurrentDeviceSsid = "ORAL_CAM_OTHER";
        DeviceInitConnectingActivity failed = connecting(false);
        assertEquals(app.getString(R.string.Device_Initing_Please), text(failed, R.id.device_init_tip1));
        assertTrue(shown(failed, R.id.device_init_btn));
    }

    @Test
    public void aBindDueInTheBackgroundHappensBackInTheForeground() throws Exception {
        onDeviceWifi(DEVICE_WIFI);
        // The controller is kept so the screen can be stopped and started again partway through
        // the flow.
        ActivityController<DeviceInitConnectingActivity> controller = Robolectric.buildActivity(DeviceInitConnectingActivity.class,
                new Intent(app, DeviceInitConnectingActivity.class).putExtra("NEED_BIND_DEVICE_TAG", true)).setup();
        idle();
        controller.pause().stop();
        // The online report arrives while the screen is stopped; the sleep and the idle let work
        // on other threads settle before the check that nothing was saved.
        deviceStatus(2);
        Thread.sleep(200);
        idle();
        assertNull(bound(DEVICE_WIFI));

        // Back in the foreground, the held-back bind runs.
        controller.start();
        waitUntil(() -> bound(DEVICE_WIFI) != null);
    }

    @Test
    public void theConnectingScreensButtonsOpenHelpSettingsWifiStepAndAlbum() throws Exception {
        // A chosen SSID that differs from the phone's puts the screen straight into its failure
        // state, where these buttons are shown.
        FunctionSwitch.mCurrentDeviceSsid = "ORAL_CAM_OTHER";
        DeviceInitConnectingActivity connecting = connecting(false);
        click(connecting, R.id.device_init_btn_help);
        Dialog help = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.Device_Init_Help), text(help.getWindow().getDecorView(), R.id.dialog_init_help));
        click(help.getWindow().getDecorView(), R.id.dialog_init_help_got);
        assertFalse(help.isShowing());
        click(connecting, R.id.app_topbar_right_image);
        started(DeviceSettingActivity.class);
        click(connecting, R.id.device_init_btn);
        assertTrue(shown(connecting, R.id.device_wifi_setting_rl));

        click(connecting, R.id.device_init_file_tv);
        Intent guide = started(GuidePermissionForStorageActivity.class);
        GuidePermissionForStorageActivity asked = open(GuidePermissionForStorageActivity.class, guide);
        // The refusal is simulated by calling the result callback with request code 1 and a denied
        // grant; the guide answers RESULT_ASKED and records in preferences that storage was asked
        // for.
        asked.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(GuidePermissionForStorageActivity.RESULT_ASKED, shadowOf(asked).getResultCode());
        assertTrue(new SpUtils(app).getBoolean("STORAGE_PERMISSION_TAG", false));
        // The guide's result is passed back to the connecting screen by hand, which then shows the
        // refusal toast.
        shadowOf(connecting).receiveResult(guide, GuidePermissionForStorageActivity.RESULT_ASKED, null);
        assertEquals("权限被拒绝", ShadowToast.getTextOfLatestToast());

        // With the asked flag set, the same link now offers a dialog leading to the app's system
        // settings instead of asking again.
        click(connecting, R.id.device_init_file_tv);
        Dialog settings = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.App_Permission_Title), text(settings.getWindow().getDecorView(), R.id.dialog_universal_title));
        click(settings.getWindow().getDecorView(), R.id.base_dialog_ok);
        started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        // Once storage is granted, the link opens the album directly.
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(connecting, R.id.device_init_file_tv);
        started(AlbumListActivity.class);
    }

    @Test
    public void theAutoConnectScreenShowsItsConnectingTextsAndBackClosesIt() {
        DeviceAutoConnectActivity connect = open(DeviceAutoConnectActivity.class);
        assertEquals(app.getString(R.string.Device_Connecting), text(connect, R.id.connect_progress_tv));
        assertEquals(app.getString(R.string.Device_Connecting_Tip), text(connect, R.id.connect_progress_tip));
        click(connect, R.id.app_topbar_left_image);
        assertTrue(connect.isFinishing());
    }
}

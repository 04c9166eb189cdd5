/*
 * Walks a fresh install through launch and home. The launcher intent must resolve to the guide,
 * whose notice dialog either records that the first launch is done and moves on to the storage
 * permission guide, or closes the app; later launches wait GO_HOMEPAGE_DELAY and then open home.
 * Home tests bind devices, fake the Wi-Fi and the location grant, and then call home(). That
 * helper drains both the page's own database HandlerThread and the main looper before the grid is
 * read. Other tests cover the location reminder, back-to-quit, navigation, language change, one
 * device per SSID and the SSID helper's return values.
 */
package com.valsadex.baixiaoer.uirelated.maininitframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.HandlerThread;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

import androidx.test.platform.app.InstrumentationRegistry;

import com.valsadex.baixiaoer.AppTestSupport;
import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.logicrelated.database.bandingdevice.BindingDeviceDataBaseManager;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.AddDeviceListActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.camerashow.CameraShowActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.secret.SecretActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.user.UserActivity;
import com.valsadex.baixiaoer.uirelated.maininitframe.guide.GuideActivity;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.HomePageActivity;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.maininitframe.permission.GuidePermissionForStorageActivity;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.UtilTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Launch, the storage guide and the home page, as a new user meets them. */
public class LaunchAndHomeTest extends AppTestSupport {

    /**
     * Fails early if the manifest's launch intent points anywhere but GuideActivity, then starts
     * the guide with that same intent.
     */
    private GuideActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GuideActivity.class.getName(), launcher.getComponent().getClassName());
        return open(GuideActivity.class, launcher);
    }

    /**
     * Returns the latest dialog only while it is showing, so a dismissed one reads as null.
     */
    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private HomePageActivity home() throws Exception {
        HomePageActivity home = open(HomePageActivity.class);
        loaded(home);
        return home;
    }

    /** Lets the home page's database thread finish its load. */
    private static void loaded(HomePageActivity home) throws Exception {
        // The home page loads devices on a private handlerThread field. Reflection reaches that
        // thread's looper so its queued work runs, and idle() then runs whatever it posted back to
        // the main thread. Renaming the field breaks this helper.
        Field thread = HomePageActivity.class.getDeclaredField("handlerThread");
        thread.setAccessible(true);
        shadowOf(((HandlerThread) thread.get(home)).getLooper()).idle();
        idle();
    }

    private static GridView grid(Activity home) {
        return home.findViewById(R.id.gv_device_list);
    }

    /**
     * Builds the row view straight from the adapter, so the text is what getView produces at call
     * time, including the current connection state.
     */
    private static String item(Activity home, int position, int id) {
        ListAdapter adapter = grid(home).getAdapter();
        return text(adapter.getView(position, null, grid(home)), id);
    }

    @Test
    public void firstLaunchAgreeAsksForStorageThenOpensTheHomePage() {
        GuideActivity guide = launch();
        Dialog notice = dialog();
        assertEquals(app.getString(R.string.App_User_Notice_Title), text(notice.getWindow().getDecorView(), R.id.dialog_universal_title));
        click(notice.getWindow().getDecorView(), R.id.base_dialog_ok);

        // Agreeing stores false for LAUNCHER_FIRST, so the next launch skips the notice.
        assertFalse(new SpUtils(app).getBoolean(Constant.LAUNCHER_FIRST, true));
        assertTrue(guide.isFinishing());
        Intent guideIntent = started(GuidePermissionForStorageActivity.class);
        assertTrue(guideIntent.getBooleanExtra("isFirst", false));
        GuidePermissionForStorageActivity storage = open(GuidePermissionForStorageActivity.class, guideIntent);
        // The storage guide asks for write permission when it opens; the result below is delivered
        // by hand with request code 1.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(storage).getLastRequestedPermission().requestedPermissions[0]);
        storage.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        started(HomePageActivity.class);
        assertFalse(new SpUtils(app).getBoolean("STORAGE_PERMISSION_TAG", false));
    }

    @Test
    public void firstLaunchDisagreeClosesTheApp() {
        GuideActivity guide = launch();
        click(dialog().getWindow().getDecorView(), R.id.base_dialog_cancel);
        assertTrue(guide.isFinishing());
        // Refusing closes the guide but leaves LAUNCHER_FIRST unset, so it reads as true and the
        // notice shows again next time.
        assertTrue(new SpUtils(app).getBoolean(Constant.LAUNCHER_FIRST, true));
    }

    @Test
    public void laterLaunchesGoToTheHomePageAfterTheDelay() {
        new SpUtils(app).putBoolean(Constant.LAUNCHER_FIRST, false);
        GuideActivity guide = launch();
        assertNull(dialog());
        // No notice shows, and home starts only after the clock has moved by the guide's delay.
        idleFor(GuideActivity.GO_HOMEPAGE_DELAY);
        started(HomePageActivity.class);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theHomePageListsBoundDevicesAndMarksTheOneOnTheCurrentWifi() throws Exception {
        // Location is granted first: without it the SSID helper returns CANNOT_GET_SSID and no row
        // can be marked connected.
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // The Wi-Fi layer reports the SSID in quotes, yet it still matches the bound ORAL_CAM_A.
        wifi("\"ORAL_CAM_A\"", "192.168.8.2");
        bind("ORAL_CAM_A", "Mirror A");
        bind("ORAL_CAM_B", "Mirror B");
        HomePageActivity home = home();
        assertEquals(2, grid(home).getAdapter().getCount());
        // Rows follow binding order, so A is at position 0.
        assertEquals("Mirror A", item(home, 0, R.id.item_device_name));
        assertEquals(app.getString(R.string.App_Device_Connected), item(home, 0, R.id.item_device_status));
        assertEquals(app.getString(R.string.App_Device_Disconnected), item(home, 1, R.id.item_device_status));

        // Switching Wi-Fi changes which row reads connected with no reload, because item()
        // rebuilds the row views.
        wifi("\"ORAL_CAM_B\"", "192.168.8.3");
        assertEquals(app.getString(R.string.App_Device_Disconnected), item(home, 0, R.id.item_device_status));
        assertEquals(app.getString(R.string.App_Device_Connected), item(home, 1, R.id.item_device_status));

        DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().deleteDevUserInfoFromUserId("ORAL_CAM_A");
        DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().deleteDevUserInfoFromUserId("ORAL_CAM_B");
        // Resuming reloads from the database; once both rows are deleted, the grid is left with no
        // adapter rather than an empty one.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        loaded(home);
        assertNull(grid(home).getAdapter());
    }

    @Test
    public void withoutLocationTheRemindDialogLeadsToTheSettingsAndClosesOnceGranted() throws Exception {
        // No location grant here, so the remind dialog opens together with home.
        HomePageActivity home = home();
        Dialog remind = dialog();
        assertEquals(app.getString(R.string.App_Permission_Location_Title), text(remind.getWindow().getDecorView(), R.id.dialog_universal_title));
        click(remind.getWindow().getDecorView(), R.id.base_dialog_ok);
        // OK starts the app's details settings for a result, with request code 12345.
        assertEquals(12345, shadowOf(home).peekNextStartedActivityForResult().requestCode);
        Intent settings = started(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        // Once the grant is made, returning from settings, even with RESULT_CANCELED, shows the
        // success toast and closes the reminder.
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("权限申请成功", ShadowToast.getTextOfLatestToast());
        assertFalse(remind.isShowing());
    }

    @Test
    public void backAsksToQuitAndOnlyConfirmClosesTheApp() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        HomePageActivity home = home();
        // The first back opens the quit dialog, and cancel keeps the page open.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(dialog().getWindow().getDecorView(), R.id.base_dialog_cancel);
        assertFalse(home.isFinishing());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.App_Exit_Title), text(dialog().getWindow().getDecorView(), R.id.dialog_universal_title));
        // Only OK on the second dialog finishes the page.
        click(dialog().getWindow().getDecorView(), R.id.base_dialog_ok);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theHomePageOpensItsScreens() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        bind("ORAL_CAM_C", "Mirror C");
        HomePageActivity home = home();
        click(home, R.id.btn_homepage_device_add);
        started(AddDeviceListActivity.class);
        click(home, R.id.ll_homepage_secret);
        started(SecretActivity.class);
        click(home, R.id.ll_user_teeth);
        UserActivity user = open(UserActivity.class, started(UserActivity.class));
        assertEquals(app.getString(R.string.App_Homepage_User), text(user, R.id.app_topbar_center_text));
        click(user, R.id.app_topbar_left_image);
        assertTrue(user.isFinishing());

        // Clicking the first grid row makes its SSID the current device and starts the camera
        // screen.
        grid(home).performItemClick(null, 0, 0);
        assertEquals("ORAL_CAM_C", FunctionSwitch.mCurrentDeviceSsid);
        started(CameraShowActivity.class);
    }

    @Test
    public void aLanguageChangeSetsTheTextsAgain() throws Exception {
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        HomePageActivity home = home();
        ((android.widget.TextView) home.findViewById(R.id.tv_homepage_secret)).setText("");
        app.sendBroadcast(new Intent("LANGUAGE_CHANGE_NOTIFY"));
        idle();
        assertEquals(app.getString(R.string.App_Homepage_Secret), text(home, R.id.tv_homepage_secret));
    }

    @Test
    public void theDatabaseKeepsOneDevicePerSsid() {
        BindingDeviceDataBaseManager devices = DataBaseManager.getInstance().getmBindingDeviceDataBaseManager();
        // Saving a changed bean for an SSID that is already bound updates that row rather than
        // adding one: two SSIDs give two rows, and D keeps position 0 with its new name and
        // serial.
        UserDeviceInfoBean device = bind("ORAL_CAM_D", "Old");
        device.setmDeviceSn("SN1");
        device.setmDisplayName("New");
        devices.saveBindingDeviceInfo(device);
        bind("ORAL_CAM_E", "Other");

        assertEquals(2, devices.acceptAllBindingDevice().size());
        assertEquals("New", bound("ORAL_CAM_D").getmDisplayName());
        assertEquals("SN1", bound("ORAL_CAM_D").getmDeviceSn());
        assertEquals("ORAL_CAM_D", devices.acceptAllBindingDevice().get(0).getmDeviceSsid());
        assertNull(bound("ORAL_CAM_F"));
        // An SSID holding quotes and an OR clause matches no row, even though rows exist.
        assertNull(bound("' OR '1'='1"));

        devices.deleteDevUserInfoFromUserId("ORAL_CAM_D");
        assertNull(bound("ORAL_CAM_D"));
        assertEquals(1, devices.acceptAllBindingDevice().size());
    }

    @Test
    public void theCurrentSsidIsReadWithoutQuotesOrMarkedWhyNot() throws Exception {
        // Without location permission the helper returns the CANNOT_GET_SSID marker.
        assertEquals("CANNOT_GET_SSID", UtilTools.acceptCurrentWifiId(app));
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        wifi("\"ORAL_CAM_G\"", "192.168.8.4");
        // With the permission, the surrounding quotes are stripped.
        assertEquals("ORAL_CAM_G", UtilTools.acceptCurrentWifiId(app));
        wifi(null, "192.168.8.4");
        // A null SSID gives the CANNOT_UNKNOW_SSID marker.
        assertEquals("CANNOT_UNKNOW_SSID", UtilTools.acceptCurrentWifiId(app));
        ((WifiManager) app.getSystemService(WifiManager.class)).setWifiEnabled(false);
        // With Wi-Fi disabled the helper returns an empty string.
        assertEquals("", UtilTools.acceptCurrentWifiId(app));
    }
}

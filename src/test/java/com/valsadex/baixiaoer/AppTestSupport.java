package com.valsadex.baixiaoer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpChangManager;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.simple.eventbus.EventBus;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the app's tests share: the app as the manifest starts it, the phone's Wi-Fi, the device
 * played by posts on the EventBus, and the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected Application app;

    @Before
    public void resetSharedState() {
        app = RuntimeEnvironment.getApplication();
        FunctionSwitch.mCurrentDeviceSsid = "";
        FunctionSwitch.Lic_Need_Online_Burning = false;
    }

    /** The IP watcher outlives a test's application: forget the test's screens. */
    @After
    public void forgetIpListeners() throws Exception {
        Field listeners = IpChangManager.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(IpChangManager.getInstance())).clear();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    /** Connects the phone to a Wi-Fi network (ssid null: hidden by the system, ip null: none) and tells the app. */
    protected void wifi(String ssid, String ip) throws Exception {
        setWifi(ssid, ip);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Changes the Wi-Fi connection without the system telling the app. */
    protected void setWifi(String ssid, String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        if (ssid != null) {
            shadowOf(info).setSSID(ssid);
        }
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        if (ip != null) {
            shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        }
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** The phone on a device's own Wi-Fi, with the location permission that reading its name needs. */
    protected void onDeviceWifi(String ssid) throws Exception {
        grant(android.Manifest.permission.ACCESS_FINE_LOCATION);
        wifi("\"" + ssid + "\"", "192.168.99.3");
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /** The device reports its connection status (2 online, 4 offline). */
    protected static void deviceStatus(int code) {
        EventBus.getDefault().post(new int[]{3, code}, "DeviceStatus");
        idle();
    }

    protected static UserDeviceInfoBean bind(String ssid, String displayName) {
        UserDeviceInfoBean device = new UserDeviceInfoBean();
        device.setmDeviceType(1);
        device.setmDeviceSsid(ssid);
        device.setmDisplayName(displayName);
        DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().saveBindingDeviceInfo(device);
        return device;
    }

    protected static UserDeviceInfoBean bound(String ssid) {
        return DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().acceptBindDeviceInfoFromSsid(ssid);
    }

    protected static <T extends Activity> T open(Class<T> activity) {
        return open(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        T opened = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return opened;
    }

    protected Intent started(Class<?> activity) {
        return started(activity.getName());
    }

    /** The intent of a screen (class name or action) started since the last call; forgets the others. */
    protected Intent started(String screen) {
        List<Intent> intents = new ArrayList<>();
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            intents.add(intent);
        }
        for (Intent intent : intents) {
            if (screen.equals(intent.getAction())
                    || intent.getComponent() != null && intent.getComponent().getClassName().equals(screen)) {
                return intent;
            }
        }
        fail(screen + " not started: " + intents);
        return null;
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static boolean shown(View root, int id) {
        return root.findViewById(id).isShown();
    }

    protected static boolean shown(Activity activity, int id) {
        return shown(activity.getWindow().getDecorView(), id);
    }

    /** Whether a message was logged under the tag (the SDK stand-in logs its commands as "wifination"). */
    protected static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}

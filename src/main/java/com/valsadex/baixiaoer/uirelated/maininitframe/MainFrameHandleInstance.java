/*
 * Starts the app's screens from any Context through one shared object. Each public method builds
 * an explicit Intent for its target screen, adds the extras that screen reads, and passes it to
 * showActivity. showActivity prepares the intent for the kind of context, starts the screen, and
 * then finishes the caller if asked. sendBindDeviceEndBoradcastNotify is the only method that
 * sends a broadcast instead of starting a screen. The class holds no state besides its instance.
 */
package com.valsadex.baixiaoer.uirelated.maininitframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valsadex.baixiaoer.WDApplication;
import com.valsadex.baixiaoer.uirelated.functionpage.album.AlbumListActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.AddDeviceBindingIntroduceActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.AddDeviceBindingNowActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.AddDeviceListActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.DeviceHelpIntroduceActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.DeviceInitConnectingActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.DeviceSettingActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.camerashow.CameraShowActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.secret.SecretActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.secret.SecretVideoActivity;
import com.valsadex.baixiaoer.uirelated.functionpage.user.UserActivity;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.HomePageActivity;
import com.valsadex.baixiaoer.uirelated.maininitframe.permission.GuidePermissionForStorageActivity;

/**
 * Opens the app's screens. Each showXxx starts its screen from context and, when its last
 * argument is true and context is an activity, finishes that activity.
 */
public class MainFrameHandleInstance {
    /**
     * Created when the class is first loaded; getInstance returns this same object on every call.
     */
    private static final MainFrameHandleInstance INSTANCE = new MainFrameHandleInstance();

    public static MainFrameHandleInstance getInstance() {
        return INSTANCE;
    }

    /**
     * All screen starts go through here, so the flag handling and the finish step are the same for
     * every target.
     */
    private void showActivity(Context context, Intent intent, boolean isFinish) {
        // The platform requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
        // that is not an activity, such as the application, so the flag is added only in that
        // case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The new screen is started before the caller is finished, so the start still runs from a
        // live activity.
        context.startActivity(intent);
        // With a non-activity context there is nothing to finish, so isFinish has no effect there.
        if (isFinish && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Returns to the home page already open, or opens it. */
    public void showHomepageActivity(Context context, boolean isFinish) {
        Intent intent = new Intent(context, HomePageActivity.class);
        // CLEAR_TOP closes the screens above a home page that is already in the task, and
        // SINGLE_TOP hands the intent to that instance instead of creating a second one. With no
        // home page in the task, a new one is created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        showActivity(context, intent, isFinish);
    }

    /** isFirst: the first launch, after which the guide goes on to the home page. */
    public void showGuidePermissionForStorageActivity(Context context, boolean isFirst) {
        Intent intent = new Intent(context, GuidePermissionForStorageActivity.class);
        intent.putExtra("isFirst", isFirst);
        // isFirst also serves as isFinish: at first launch the calling screen is closed, otherwise
        // it stays below the guide.
        showActivity(context, intent, isFirst);
    }

    public void showAddDeviceActivity(Context context, boolean isFinish) {
        showActivity(context, new Intent(context, AddDeviceListActivity.class), isFinish);
    }

    public void showAddDeviceBindingNowActivity(Context context, boolean isFinish) {
        showActivity(context, new Intent(context, AddDeviceBindingNowActivity.class), isFinish);
    }

    public void showAddDeviceBindingIntroduceActivity(Context context, boolean isFinish) {
        showActivity(context, new Intent(context, AddDeviceBindingIntroduceActivity.class), isFinish);
    }

    public void showDeviceHelpIntroduceActivity(Context context, boolean isFinish) {
        showActivity(context, new Intent(context, DeviceHelpIntroduceActivity.class), isFinish);
    }

    /** needBind: the binding flow, which saves the device that comes online. */
    public void showDeviceInitConnectingActivity(Context context, boolean needBind, boolean isFinish) {
        Intent intent = new Intent(context, DeviceInitConnectingActivity.class);
        // The flag travels under the literal key NEED_BIND_DEVICE_TAG, so the connecting screen
        // must read that exact key.
        intent.putExtra("NEED_BIND_DEVICE_TAG", needBind);
        showActivity(context, intent, isFinish);
    }

    public void showDeviceSettingActivity(Context context, boolean isFinish) {
        showActivity(context, new Intent(context, DeviceSettingActivity.class), isFinish);
    }

    public void showCameraShowActivity(Context context, boolean isFinish) {
        showActivity(context, new Intent(context, CameraShowActivity.class), isFinish);
    }

    public void showSecretActivity(Context context, boolean isFinish) {
        showActivity(context, new Intent(context, SecretActivity.class), isFinish);
    }

    /** index: 0 for the first secret video, 1 for the second. */
    public void showSecretVideoActivity(Context context, int index, boolean isFinish) {
        Intent intent = new Intent(context, SecretVideoActivity.class);
        // The key comes from the target's own constant, so the sender and the receiver can't drift
        // apart.
        intent.putExtra(SecretVideoActivity.VIDEO_INDEX, index);
        showActivity(context, intent, isFinish);
    }

    public void showUserActivity(Context context, boolean isFinish) {
        showActivity(context, new Intent(context, UserActivity.class), isFinish);
    }

    public void showAlbumListActivity(Context context, boolean isFinish) {
        showActivity(context, new Intent(context, AlbumListActivity.class), isFinish);
    }

    /** Tells the add-device screens that binding has ended, so they close. */
    public void sendBindDeviceEndBoradcastNotify() {
        // The broadcast is sent from the application object, so it needs no open screen. Receivers
        // must filter on the exact action string BIND_DEVICE_END.
        WDApplication.getInstance().sendBroadcast(new Intent("BIND_DEVICE_END"));
    }
}

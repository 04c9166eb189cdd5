/*
 * Shows the live image from a connected camera device, or a connect page while the device is
 * unreachable, and lets the user take photos, record video, open the album and switch between
 * portrait and landscape. Frames and capture results arrive through CameraManager callbacks and
 * are posted to mHandler, which is the only place those results touch the views. Broadcasts for
 * language, device online, device offline and license errors swap the container between the camera
 * view and the connect page. Photo, video and album actions first pass through a storage
 * permission check, which may detour through a guide activity or the system settings page and
 * resume the action in onActivityResult. Every time the camera view is rebuilt, its child view
 * references and click listeners are fetched and attached again.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.camerashow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.baixiaoer.BaseActivity;
import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.WDApplication;
import com.valsadex.baixiaoer.logicrelated.camera.CameraEventObserver;
import com.valsadex.baixiaoer.logicrelated.camera.CameraManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpChangManager;
import com.valsadex.baixiaoer.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.baixiaoer.uirelated.functionpage.camerashow.view.BaseCameraView;
import com.valsadex.baixiaoer.uirelated.functionpage.camerashow.view.ConnectView;
import com.valsadex.baixiaoer.uirelated.functionpage.camerashow.view.DentalMirrorView;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.maininitframe.permission.GuidePermissionForStorageActivity;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.baixiaoer.uirelated.otherabout.dialog.PermissionRemindDialog;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.VideoUtils;
import com.valsadex.baixiaoer.uirelated.otherabout.logmanage.LogWD;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description: 相机预览
 **/

public class CameraShowActivity extends BaseActivity implements CameraEventObserver.OnAcceptBitmapListener, View.OnClickListener, CameraEventObserver.OnTakePhotoOrRecoderListener, WDApplication.BackgroundOrForegroundListener {

    /**
     * Orientation this activity last requested. changeSplitScreen2 toggles from this flag instead
     * of reading the configuration, and the offline broadcast resets it to false.
     */
    private boolean currentIsLand = false;

    private TextView mTakeVideoTime;
    private ImageView mBack;
    private TextView mFileTv;
    private ImageView mScreeBtn;

    private ImageView mSetting;
    private RelativeLayout mTakeVideoTimeRl;
    private View mTakeVideoTimeDot;
    private Animation alphaAnimation;

    /**
     * Serves as the recording flag: it is non-null only between startRecoderUI and stopRecoderUI.
     * takeVideo and onDestroy test it to decide whether a recording is running.
     */
    private Timer timer;

    /**
     * Action codes passed to checkPermission and used as startActivityForResult request codes, so
     * that onActivityResult can map a returning request back to the action to resume.
     */
    public static final int SHOW_ALBUM_MODEL = 114;
    public static final int TAKE_PHOTO_MODEL = 112;
    public static final int TAKE_VIDEO_MODEL = 113;

    private RelativeLayout mContainerView;
    private ConnectView mConnectView;
    private BaseCameraView mBaseCameraView;
    private ImageView mCameraShow;
    private ImageView mTakePhoto;
    private ImageView mAlbum;
    /**
     * Latest frame shown in the preview and the bitmap handed to takePhoto. It stays null until
     * the first frame arrives.
     */
    private Bitmap mCurrentBitmap;

    /**
     * Time of the last accepted click, compared with maxClickInterval in onClick.
     */
    private long mLastClickTime;

    /**
     * Counts elapsed recording seconds. It runs on the Timer thread, so it posts the count to
     * mHandler instead of touching views. Each recording schedules a new task, so the count
     * restarts: the first run, after 1000 ms, posts 1.
     */
    private class ReflashTimerTask extends TimerTask {
        private int tReal = 0;

        @Override
        public void run() {
            tReal++;
            Message message = Message.obtain();
            message.obj = tReal;
            message.what = TAKE_VIDEO_REFLASH_TIME;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Receives frame, timer, capture-result and dialog messages and applies them to the views. The
     * message codes are the constants declared near onBackground.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case REFLASH_IMAGE_SHOW:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // The frame is stored even when it is null, but it is only drawn when both the
                    // bitmap and the preview view exist.
                    mCurrentBitmap = bitmap;
                    if (bitmap != null && mCameraShow != null) {
                        mCameraShow.setImageBitmap(bitmap);
                    }
                    break;
                case TAKE_VIDEO_REFLASH_TIME:
                    // obj holds whole seconds, which are converted to milliseconds for
                    // VideoUtils.timeToStr; for example, 65 becomes 65000. stopRecoderUI posts 0
                    // here to reset the label.
                    String str = VideoUtils.timeToStr(((int) msg.obj) * 1000);
                    mTakeVideoTime.setText(str);
                    break;
                case TAKE_PHOTO_RECODER_BACK:
                    boolean isSuccessful = (boolean) msg.obj;
                    // arg1 carries the takeType reported by CameraManager. Only type 1 refreshes
                    // the camera view's album after a successful result.
                    int takeType = msg.arg1;
                    // A result can arrive after the user has left, for example when onDestroy
                    // stops a recording, so the toast is skipped for a finishing or destroyed
                    // activity.
                    if (!isFinishing() && !isDestroyed()) {
                        UtilTools.showResultToast(CameraShowActivity.this, isSuccessful);
                    }
                    if (takeType == 2) {
                    } else if (takeType == 1) {
                        if (isSuccessful && mBaseCameraView != null) {
                            mBaseCameraView.albumRefresh();
                        }
                    }
                    break;
                // The dialog built in showGoSettingPermissionDialog receives this handler. Its OK
                // opens the system settings page for this app.
                case GeneralDialog.BUTTON_CLICK_OK:
                    goSettingPermission();
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogWD.writeMsg(this,8,"CameraShowActivity  onCreate()");

        // Keeps the display awake for as long as the preview window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera_show);

        SystemUtil.setStatusBarColor(this);


        // initView must run before initData, because showConnectOrCameraView adds children to
        // mContainerView.
        initView();
        initData();
        initListener();
        registerBoadcastReceiverHandle();

        // When online license burning is enabled, the camera view's license-failure handling runs
        // right after it is built. The LICENSE_CHECK_ERROR broadcast does the same.
        if (FunctionSwitch.Lic_Need_Online_Burning&& mBaseCameraView!=null){
            mBaseCameraView.licCheckFiald();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Brightness is applied again on every start, so it is restored after the activity returns
        // from another screen.
        setScreenBrightness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWD.writeMsg(this,8,"CameraShowActivity  onDestroy()");

        // A running recording is stopped here: takeVideo, called while the timer is non-null,
        // takes its stop branch, which resets the UI and stops the recorder.
        if (timer != null) {
            takeVideo();
        }
        // Removes this activity from the CameraManager observers under keys 3 and 2, so callbacks
        // stop reaching a destroyed activity.
        CameraManager.getInstance().removeEventObserverListenser(3, this);
        CameraManager.getInstance().removeEventObserverListenser(2, this);
        WDApplication.getInstance().removeBackgroundOrForegroundListener(this);
        // The connect page registered itself for IP changes when it was built.
        if (mConnectView != null) {
            IpChangManager.getInstance().removerWifiChangeListener(mConnectView);
        }

        // Pairs with the registration made in onCreate through registerBoadcastReceiverHandle.
        unregisterReceiver(mRegisterBoadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogWD.writeMsg(this,8,"CameraShowActivity  onResume()");
        // Refreshes the camera view's album each time the activity comes back to the foreground,
        // for example after returning from the album list.
        if (mBaseCameraView != null) {
            mBaseCameraView.albumRefresh();
        }
    }

    private void initView() {
        mContainerView = findViewById(R.id.app_content_view);
    }

    private void initData() {
        alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.recode_dot);
        // The first view is chosen in portrait, because currentIsLand starts false, and with the
        // gyroscope switch on.
        showConnectOrCameraView(currentIsLand, true);
    }

    /**
     * 显示连接界面或者显示相机界面
     */
    private void showConnectOrCameraView(boolean isLand, boolean gyroscope) {
        // There are three outcomes. If the current SSID equals the device SSID, or is the literal
        // "CANNOT_UNKNOW_SSID", and the device is online, the camera view is shown. If the SSID
        // matches but the device is offline, the connect page shows its initialising state.
        // Otherwise the connect page shows its failure state, which also covers the literal SSID
        // with an offline device.
        boolean deviceOnlineStatus = CameraManager.getInstance().getDeviceOnlineStatus();
        String ssid = UtilTools.acceptCurrentWifiId(this);
        LogWD.writeMsg(this,32768,"deviceOnlineStatus: " + deviceOnlineStatus + "  ssid: " + ssid);

        if ((FunctionSwitch.mCurrentDeviceSsid.equals(ssid) || "CANNOT_UNKNOW_SSID".equals(ssid)) && deviceOnlineStatus) {
            setCameraChlidView(isLand, gyroscope);
        } else if (FunctionSwitch.mCurrentDeviceSsid.equals(ssid)) {
            setConnectView(true);
        } else {
            setConnectView(false);
        }
    }

    /**
     * 连接界面
     * true: 第一次初始化连接
     * false: 连接设备无法连接界面
     */
    private void setConnectView(boolean isIniting) {
        // The connect page is built once and reused on later calls, so onDestroy has a single
        // instance to unregister.
        if (mConnectView == null) {
            mConnectView = new ConnectView(this);
        }

        if (isIniting) {
            mConnectView.deviceInitingHandler();
            // Only the initialising state starts the connect page's timeout check.
            mConnectView.checkTimeout();
        } else {
            mConnectView.deviceInitHandler();
        }

        // The container holds only one child, either the connect page or the camera view.
        mContainerView.removeAllViews();
        mContainerView.addView(mConnectView);
        // The file button click goes to onClick as device_init_file_tv, which opens the album
        // behind the permission check.
        mFileTv = mConnectView.getmFileTv();
        mFileTv.setOnClickListener(this);
    }

    /**
     * 相机主界面
     */
    private void setCameraChlidView(boolean isLand, boolean gyroscope) {
        // The old camera view or connect page is dropped and a new camera view is built. Every
        // child reference below is fetched again because the previous ones belong to the
        // discarded view.
        mContainerView.removeAllViews();
        mBaseCameraView = new DentalMirrorView(this, isLand, gyroscope);
        mContainerView.addView(mBaseCameraView);
        mCameraShow = mBaseCameraView.getmCameraShow();
        mTakePhoto = mBaseCameraView.getmTakePhoto();
        mTakeVideoTimeRl = mBaseCameraView.getmTakeVideoTimeRl();
        mTakeVideoTime = mBaseCameraView.getmTakeVideoTime();
        mTakeVideoTimeDot = mBaseCameraView.getmTakeVideoTimeDot();
        mBack = mBaseCameraView.getmBackBtn();
        mSetting = mBaseCameraView.getmSetting();
        mAlbum = mBaseCameraView.getmAlbum();
        mScreeBtn = mBaseCameraView.getmScreeBtn();

        // Every control of the new view is routed to onClick, which applies its click debounce
        // before acting.
        mTakePhoto.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mAlbum.setOnClickListener(this);
        mScreeBtn.setOnClickListener(this);
    }


    private void initListener() {
        // Frames reach this activity only through this listener: CameraManager calls
        // onAcceptBitmap, which posts REFLASH_IMAGE_SHOW.
        CameraManager.getInstance().setOnAcceptBitmapListener(this);
        WDApplication.getInstance().setBackgroundOrForegroundListener(this);
    }

    private void setScreenBrightness() {
        LogWD.writeMsg(this,32768,"setScreenBrightness()");
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // This is a window-level override on the 0 to 1 scale, and it does not change the system
        // brightness setting.
        layoutParams.screenBrightness = 0.8f;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onAcceptBitmap(Bitmap bitmap) {
        // The frame is posted rather than drawn directly, so the ImageView is updated from
        // mHandler's thread.
        mHandler.sendMessage(mHandler.obtainMessage(REFLASH_IMAGE_SHOW, bitmap));
    }

    @Override
    public void onTakePhotoOrRecoderListener(boolean isSuccessful, String savePath, int takeType) {
        LogWD.writeMsg(this,2,"isSuccessful：" + " = " + isSuccessful + "   savePath：" + " = " + savePath + "   takeType：" + " = " + takeType);
        Message message = Message.obtain();
        message.what = TAKE_PHOTO_RECODER_BACK;
        // The success flag is boxed into obj and takeType goes into arg1, and the handler reads
        // them back in that form.
        message.obj = isSuccessful;
        message.arg1 = takeType;
        mHandler.sendMessage(message);
    }


    @Override
    public void onClick(View view) {
        // Ignored clicks do not move mLastClickTime. For example, with a last click at 1000 ms, a
        // click at 1500 ms (500 ms later) is dropped and a click at 1800 ms (800 ms later) is
        // accepted.
        if (System.currentTimeMillis() - mLastClickTime < maxClickInterval) {
            LogWD.writeMsg(this,2,"点击间隔 冷却");
            return;
        }
        mLastClickTime = System.currentTimeMillis();
        switch (view.getId()) {
            case R.id.device_init_file_tv:
                checkPermission(SHOW_ALBUM_MODEL);
                break;
            case R.id.camerashow_album:
                checkPermission(SHOW_ALBUM_MODEL);
                break;
            case R.id.camerashow_take_photo:
                // The same shutter button takes a photo or toggles recording, depending on the
                // camera view's current mode.
                if (mBaseCameraView.isTakePhoto()) {
                    checkPermission(TAKE_PHOTO_MODEL);
                } else {
                    checkPermission(TAKE_VIDEO_MODEL);
                }
                break;
            case R.id.camerashow_split_screen:
                changeSplitScreen2();
                break;
            case R.id.camerashow_back:
                MainFrameHandleInstance.getInstance().showHomepageActivity(this, true);
                break;
            case R.id.camerashow_setting:
                MainFrameHandleInstance.getInstance().showDeviceSettingActivity(this, false);
                break;
        }
    }

    private long maxClickInterval = 700;

    private void takePhoto() {
        // Hands over the last displayed frame with this activity as the result callback, and the
        // outcome returns through onTakePhotoOrRecoderListener.
        CameraManager.getInstance().takePhoto(mCurrentBitmap, this);
    }

    private void takeVideo() {
        // Toggles recording. startRecoderUI creates the timer, so the next call takes the stop
        // branch.
        if (timer == null) {
            startRecoderUI();
            CameraManager.getInstance().startVideoRecoder();
            mBaseCameraView.setTakeVideoing(true);
        } else {
            stopRecoderUI();
            CameraManager.getInstance().stopVideoRecoder(this);
            mBaseCameraView.setTakeVideoing(false);
        }
    }

    private void startRecoderUI() {
        // While recording, the back button is hidden and the shutter icon changes to its recording
        // state.
        mBack.setVisibility(View.INVISIBLE);
        mTakePhoto.setImageResource(R.drawable.ic_take_videoing);
        mTakeVideoTimeRl.setVisibility(View.VISIBLE);
        if (mBaseCameraView != null) {
            mBaseCameraView.startRecoderUI();
        }
        timer = new Timer();
        // The first tick comes after one second and then one tick every second, so the label shows
        // whole elapsed seconds.
        timer.schedule(new ReflashTimerTask(), 1000, 1000);
        mTakeVideoTimeDot.startAnimation(alphaAnimation);
    }

    private void stopRecoderUI() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        mBack.setVisibility(View.VISIBLE);
        mTakePhoto.setImageResource(R.drawable.ic_take_video);
        mTakeVideoTimeRl.setVisibility(View.GONE);
        if (mBaseCameraView != null) {
            mBaseCameraView.stopRecoderUI();
        }
        // Posting 0 resets the time label to the zero-seconds text for the next recording.
        Message message = Message.obtain();
        message.obj = 0;
        message.what = TAKE_VIDEO_REFLASH_TIME;
        mHandler.sendMessage(message);
        mTakeVideoTimeDot.clearAnimation();
    }

    private void changeSplitScreen() {
        mScreeBtn.setEnabled(false);
        Configuration mConfiguration = this.getResources().getConfiguration();
        // Chooses the target orientation from the actual configuration, not from currentIsLand.
        int info = mConfiguration.orientation;

        boolean gyroscope;

        if (mBaseCameraView != null) {
            gyroscope = mBaseCameraView.ismGyroscopeSwitch();
        } else {
            gyroscope = true;
        }

        if (info == Configuration.ORIENTATION_PORTRAIT) {

            Log.d("landchange","当前是竖屏  切换为横屏");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            currentIsLand = true;
        } else {

            Log.d("landchange","当前是横屏  切换为竖屏");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            currentIsLand = false;
        }

        setCameraChlidView(currentIsLand, gyroscope);
    }

    private void changeSplitScreen2(){
        // The disabled button belongs to the view that setCameraChlidView is about to discard, and
        // the rebuild then fetches the new view's button.
        mScreeBtn.setEnabled(false);
        boolean gyroscope;

        // The gyroscope setting carries over to the rebuilt view. Without a camera view it
        // defaults to true.
        if (mBaseCameraView != null) {
            gyroscope = mBaseCameraView.ismGyroscopeSwitch();
        } else {
            gyroscope = true;
        }

        if (!currentIsLand) {
            Log.d("landchange","当前是竖屏  切换为横屏");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            currentIsLand = true;
        } else {
            Log.d("landchange","当前是横屏  切换为竖屏");
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            currentIsLand = false;
        }

        // The camera view is rebuilt with a layout for the new orientation, so every child
        // reference is replaced.
        setCameraChlidView(currentIsLand, gyroscope);
    }

    private OfflineRegisterReceiver mRegisterBoadcastReceiver = null;

    /**
     * Listens for four app-defined actions, which OfflineRegisterReceiver maps to handling steps.
     */
    public void registerBoadcastReceiverHandle() {
        IntentFilter attr = new IntentFilter();
        attr.addAction("LANGUAGE_CHANGE_NOTIFY");
        attr.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        attr.addAction("DEVICE_OFFLINE_NOTIFY");
        attr.addAction("LICENSE_CHECK_ERROR");
        mRegisterBoadcastReceiver = new OfflineRegisterReceiver();
        registerReceiver(mRegisterBoadcastReceiver, attr);
    }


    //修改当前界面语言
    private void changeLanguage() {
        if (mBaseCameraView != null) {
            mBaseCameraView.changeLanguage();
        }
    }

    /**
     * With storage permission granted, the requested action runs at once. Otherwise the
     * STORAGE_PERMISSION_TAG preference chooses between the settings dialog (true) and the guide
     * activity (false or unset).
     */
    private void checkPermission(int whatResultCode) {
        if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
            if (whatResultCode == TAKE_PHOTO_MODEL) {
                takePhoto();
            } else if (whatResultCode == TAKE_VIDEO_MODEL) {
                takeVideo();
            } else if (whatResultCode == SHOW_ALBUM_MODEL) {
                MainFrameHandleInstance.getInstance().showAlbumListActivity(this, false);
            }
            return;
        }

        SpUtils spUtils = new SpUtils(this);
        boolean canGoSettingPermission = spUtils.getBoolean("STORAGE_PERMISSION_TAG", false);
        if (canGoSettingPermission) {
            showGoSettingPermissionDialog();
        } else {
            showGuidePermission(whatResultCode);
        }
    }

    private void showGuidePermission(int whatResultCode) {
        Intent intent = new Intent();
        intent.setClass(this, GuidePermissionForStorageActivity.class);
        // The action code is used as the request code, so onActivityResult can resume the same
        // action after the guide activity returns.
        intent.putExtra("isFirst", false);
        startActivityForResult(intent, whatResultCode);
    }

    private void showGoSettingPermissionDialog() {
        // Passing mHandler lets the dialog's OK button send BUTTON_CLICK_OK to the handler, which
        // opens the settings page.
        GeneralDialog dialog = new GeneralDialog(this, mHandler, R.string.App_Permission_Title);
        dialog.show();
        dialog.setButtonText(R.string.App_Go_Setting, R.string.App_Button_Cancel);
    }

    private void goSettingPermission() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // onActivityResult checks this request code to recognise the return from the settings
        // page.
        startActivityForResult(intent, PermissionRemindDialog.REQUEST_CODE_SETTINGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_ASKED comes back from the guide activity. If permission is now granted, the
        // action named by requestCode runs, and otherwise a denial toast is shown.
        if (resultCode == GuidePermissionForStorageActivity.RESULT_ASKED) {
            if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
                if (requestCode == TAKE_PHOTO_MODEL) {
                    takePhoto();
                } else if (requestCode == TAKE_VIDEO_MODEL) {
                    takeVideo();
                } else if (requestCode == SHOW_ALBUM_MODEL) {
                    MainFrameHandleInstance.getInstance().showAlbumListActivity(this, false);
                }
            } else {
                Toast.makeText(this, "权限被拒绝", Toast.LENGTH_LONG).show();
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == PermissionRemindDialog.REQUEST_CODE_SETTINGS) {
            if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
                new SpUtils(this).putBoolean("STORAGE_PERMISSION_TAG", false);
                Toast.makeText(this, "权限申请成功", Toast.LENGTH_LONG).show();
            } else {
                showGoSettingPermissionDialog();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key opens the homepage and consumes the event, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogWD.writeMsg(this,8,"物理返回键  返回主页");
            MainFrameHandleInstance.getInstance().showHomepageActivity(CameraShowActivity.this, true);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * The what codes handled by mHandler. TAKE_VIDEO_REFLASH_TIME is shared by ReflashTimerTask
     * and stopRecoderUI.
     */
    public static final int REFLASH_IMAGE_SHOW = 100;
    public static final int TAKE_VIDEO_REFLASH_TIME = 101;
    public static final int TAKE_PHOTO_RECODER_BACK = 102;

    @Override
    public void onBackground() {
        Log.d("liusheng", "应用进入后台");
        LogWD.writeMsg(this,8,"应用进入后台");
        // When the app goes to the background in landscape with the device online,
        // changeSplitScreen2 switches back to portrait and rebuilds the camera view.
        if (currentIsLand) {
            if (CameraManager.getInstance().getDeviceOnlineStatus()) {
                changeSplitScreen2();
            }
        }

    }

    @Override
    public void onForeground() {
        Log.d("liusheng", "应用进入前台");
        LogWD.writeMsg(this,8,"应用进入前台");
    }

    private class OfflineRegisterReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this,8,"HomePageRegisterReceiver onReceive() action = " + action);

            // Each action string is mapped to a code first. An action with no case leaves the code
            // at -1, and nothing is done.
            int what = -1;
            switch (action) {
                case "LANGUAGE_CHANGE_NOTIFY":
                    what = 0;
                    break;
                case "DEVICE_REGIST_SUCCFUL_NOTIFY":
                    what = 1;
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    what = 2;
                    break;
                case "LICENSE_CHECK_ERROR":
                    what = 3;
                    break;
            }

            switch (what) {
                case 0:
                    changeLanguage();
                    break;
                case 1:
                    Log.d("liusheng", "camera 上线通知");
                    String ssid = UtilTools.acceptCurrentWifiId(CameraShowActivity.this);
                    // Unlike showConnectOrCameraView, an empty SSID also counts as a match here.
                    // The camera view is rebuilt in portrait with the gyroscope switch on.
                    if (FunctionSwitch.mCurrentDeviceSsid.equals(ssid) || "CANNOT_UNKNOW_SSID".equals(ssid)|| TextUtils.isEmpty(ssid)) {
                        setCameraChlidView(false, true);
                    }
                    break;
                case 2:
                    Log.d("liusheng", "camera 掉线通知");
                    // Portrait is forced back first, so the connect page or rebuilt view is laid
                    // out in portrait.
                    if (currentIsLand) {
                        CameraShowActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        currentIsLand = false;
                    }
                    showConnectOrCameraView(false, true);
                    break;
                case 3:
                    // Applies the same license-failure handling that onCreate runs.
                    if (FunctionSwitch.Lic_Need_Online_Burning&& mBaseCameraView!=null){
                        mBaseCameraView.licCheckFiald();
                    }
                    break;
            }
        }
    }



}

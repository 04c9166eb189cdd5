/*
 * Runs the connect-or-bind screen for a device reached over Wi-Fi: it checks whether the device is
 * online and which Wi-Fi the phone is on, then shows one of three views (connecting, error or
 * Wi-Fi setup, binding). Each state change goes through mHandler on the main thread: onCreate
 * posts START_CONNECT_DEVICE, IP-change callbacks and foreground return post it again, and a
 * device-registered broadcast posts GO_CAMERA_SHOW. In the bind flow, GO_CAMERA_SHOW leads through
 * bindForReception and bindDeviceRecord to a saved database record and then the camera page; in
 * the plain flow it opens the camera page once the SSID matches the remembered one. Work that
 * needs the app in the foreground is held in the isNeedBind, isNeedJump and isGetSsidError flags
 * and replayed by onForeground.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.valsadex.baixiaoer.BaseActivity;
import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.WDApplication;
import com.valsadex.baixiaoer.logicrelated.camera.CameraEventObserver;
import com.valsadex.baixiaoer.logicrelated.camera.CameraManager;
import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpChangManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpListenerDelagate;
import com.valsadex.baixiaoer.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.dialog.DeviceInitHelpDialog;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.maininitframe.permission.GuidePermissionForStorageActivity;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.dialog.GeneralDialog;
import com.valsadex.baixiaoer.uirelated.otherabout.dialog.PermissionRemindDialog;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.baixiaoer.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

/**
 * Serves as its own click listener, IP-change delegate, firmware-info callback target and app
 * foreground/background listener; each registration is undone in onDestroy.
 */
public class DeviceInitConnectingActivity extends BaseActivity implements View.OnClickListener,
        IpListenerDelagate, CameraEventObserver.OnAcceptFwInfoListener, WDApplication.BackgroundOrForegroundListener {

    protected TextView mTitle;
    protected TextView mFileTv;
    protected TextView mConnecting;
    protected TextView mConnectingTip;
    protected TextView mDeviceWiFITitle;
    protected TextView mDeviceWiFiTip;
    protected TextView mDeviceWiFiTip2;
    protected TextView mDeviceWiFiBtn;
    protected TextView mDeviceWiFiHelp;
    private LinearLayout mBindDeviceLl;

    protected ImageView mBack;
    protected ImageView mSetting;
    private ScrollView mDeviceInitView;

    /**
     * Handler message codes: START_CONNECT_DEVICE reruns initDevice, CANNOT_GET_SSID is the
     * delayed fallback when the SSID can't be read, GO_CAMERA_SHOW follows an online device, and
     * IP_IS_NULL follows an empty-IP callback.
     */
    private static final int START_CONNECT_DEVICE = 11;
    private static final int CANNOT_GET_SSID = 10;
    private static final int GO_CAMERA_SHOW   = 12;
    private static final int IP_IS_NULL       = 13;

    /**
     * Read once from the launching intent in onCreate and never changed; it picks the bind flow
     * (true) or the plain connect flow (false) in every branch below.
     */
    private boolean isNeedBindDevice = false;
    /**
     * Volatile because bindForReception sets it on a worker thread while onForeground reads and
     * clears it on the main thread.
     */
    private volatile boolean isNeedBind = false;
    /**
     * Volatile because goCameraShowActivity may run on the worker thread from bindDeviceRecord and
     * set it there, while onForeground reads it on the main thread.
     */
    private volatile boolean isNeedJump = false;
    /**
     * Set when the SSID could not be read while the app was in the background; onForeground clears
     * it and reruns initDevice once.
     */
    private boolean isGetSsidError = false;

    /**
     * Created during construction with no Looper argument, so it binds to the main thread's
     * looper; overriding dispatchMessage handles every message here, which keeps all view changes
     * on the UI thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what)
            {
                case START_CONNECT_DEVICE:
                    // Cleared before the rerun so that only a failure in this run can set it
                    // again.
                    isGetSsidError = false;
                    initDevice();
                    break;
                case CANNOT_GET_SSID:
                    // Reached 2 s after initDevice failed to read the SSID in the plain flow, if
                    // no rerun has removed the message; the connecting panel becomes the error
                    // panel.
                    deviceInitHandler();
                    if(isNeedBindDevice){
                        showWiFiConnect();
                    }
                    break;
                case GO_CAMERA_SHOW:
                    LogWD.writeMsg(this, 8, "GO_CAMERA_SHOW 上线成功 进入图像页处理");
                    // Bind flow: the binding spinner is shown first; binding starts now only in
                    // the foreground, otherwise onForeground starts it later through isNeedBind.
                    if(isNeedBindDevice){
                        LogWD.writeMsg(this, 8, "GO_CAMERA_SHOW 上线成功 绑定设备");
                        deviceBindLoading();
                        if(WDApplication.getInstance().isCurrentIsStart()){
                            LogWD.writeMsg(this, 8, "当前在前台 直接绑定");
                            bindForReception();
                        }else {
                            LogWD.writeMsg(this, 8, "当前在后台 记录等待前台绑定");
                            isNeedBind = true;
                        }

                    }else {
                        String ssid = UtilTools.acceptCurrentWifiId(DeviceInitConnectingActivity.this);
                        // Plain flow: the camera page opens only if the phone is still on the SSID
                        // chosen earlier; for example, remembered "A" but current "B" falls to the
                        // error panel.
                        if(FunctionSwitch.mCurrentDeviceSsid.equals(ssid)){
                            LogWD.writeMsg(this, 8, "GO_CAMERA_SHOW 上线成功 ssid匹配成功");
                            MainFrameHandleInstance.getInstance().showCameraShowActivity(
                                    DeviceInitConnectingActivity.this, true);
                        }else {
                            LogWD.writeMsg(this, 8, "GO_CAMERA_SHOW 上线成功 ssid匹配失败");
                            deviceInitHandler();
                        }
                    }
                    break;
                case IP_IS_NULL:
                    // With no IP the binding view is left and the error panel is shown, whichever
                    // flow is active.
                    deviceInitConnectView();
                    deviceInitHandler();
                    break;
                // The dialog's OK opens the app's system settings page. mHandler is passed to
                // GeneralDialog in showGoSettingPermissionDialog.
                case GeneralDialog.BUTTON_CLICK_OK:
                    goSettingPermission();
                    break;
            }
        }
    };

    /**
     * mDeviceInitRl holds the connecting/error panel and mDeviceWiFiRl the Wi-Fi setup panel; only
     * one of them is visible at a time.
     */
    protected RelativeLayout mDeviceInitRl;
    protected TextView mDeviceInitTip1;
    protected TextView mDeviceInitTip2;
    protected TextView mDeviceInitTip3;
    protected TextView mDeviceInitBtn;
    protected TextView mDeviceInitHelp;
    protected RelativeLayout mDeviceWiFiRl;
    protected ImageView mInitBg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devcie_init);
        SystemUtil.setStatusBarColor(this);
        // A missing extra defaults to false, which selects the plain connect flow.
        isNeedBindDevice = getIntent().getBooleanExtra("NEED_BIND_DEVICE_TAG",false);
        getIntent().setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // Views must be found before initData fills them and initListener attaches to them.
        initView();
        initData();
        initListener();
        // The receiver and listeners are registered before the first check is posted, so a
        // registration broadcast arriving right after that check is still handled.
        registerReceiver();
        // Posted, not called, so initDevice runs after onCreate returns, on the main looper.
        mHandler.sendEmptyMessage(START_CONNECT_DEVICE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogWD.writeMsg(this, 8, "DeviceInitConnectingActivity  onDestroy()");
        // Unregisters what onCreate registered, plus the CameraManager observer with type 1.
        unregisterReceiver(mWifiChangeReceiver);
        IpChangManager.getInstance().removerWifiChangeListener(this);
        CameraManager.getInstance().removeEventObserverListenser(1,this);
        WDApplication.getInstance().removeBackgroundOrForegroundListener(this);
        // Drops pending delayed GO_CAMERA_SHOW and CANNOT_GET_SSID messages so that they cannot
        // touch this activity's views after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void initView(){
        this.mTitle = (TextView) this.findViewById(R.id.app_topbar_center_text);
        this.mBack = (ImageView) this.findViewById(R.id.app_topbar_left_image);
        this.mSetting = (ImageView) this.findViewById(R.id.app_topbar_right_image);
        this.mDeviceInitRl = (RelativeLayout) this.findViewById(R.id.device_init_rl);
        this.mFileTv =(TextView) this.findViewById(R.id.device_init_file_tv);
        this.mDeviceInitTip1 = (TextView)this.findViewById(R.id.device_init_tip1);
        this.mDeviceInitTip2 = (TextView)this.findViewById(R.id.device_init_tip2);
        this.mDeviceInitTip3 = (TextView)this.findViewById(R.id.device_init_tip3);
        this.mDeviceInitBtn = (TextView)this.findViewById(R.id.device_init_btn);
        this.mDeviceInitHelp = (TextView)this.findViewById(R.id.device_init_btn_help);
        this.mInitBg = (ImageView)this.findViewById(R.id.device_init_bg);
        this.mDeviceWiFiRl = (RelativeLayout)this.findViewById(R.id.device_wifi_setting_rl);
        this.mDeviceWiFITitle = (TextView)this.findViewById(R.id.device_wifi_setting_title);
        this.mDeviceWiFiTip = (TextView)this.findViewById(R.id.device_wifi_setting_tip);
        this.mDeviceWiFiTip2 = (TextView)this.findViewById(R.id.device_wifi_setting_tip2);
        this.mDeviceWiFiBtn = (TextView)this.findViewById(R.id.device_wifi_setting_btn);
        this.mDeviceWiFiHelp = (TextView)this.findViewById(R.id.device_wifi_setting_help);
        this.mConnecting = (TextView)this.findViewById(R.id.connect_progress_tv);
        this.mConnectingTip = (TextView)this.findViewById(R.id.connect_progress_tip);
        mBindDeviceLl = (LinearLayout)findViewById(R.id.bind_device_loading_ll);
        mDeviceInitView = (ScrollView)findViewById(R.id.device_connect_view);
    }

    private void initData(){
        // Starting state shows the device title and the "initing" texts; later handlers swap these
        // texts as the state changes.
        this.mTitle.setText(Strings.getString(R.string.App_Device_Teeth,this));
        this.mTitle.setTextSize(18);
        this.mTitle.setVisibility(View.VISIBLE);
        this.mBack.setImageResource(R.drawable.ic_app_back_black);
        this.mBack.setVisibility(View.VISIBLE);
        this.mSetting.setImageResource(R.drawable.ic_setting_icon);
        this.mSetting.setVisibility(View.VISIBLE);

        this.mFileTv.setText(Strings.getString(R.string.App_File_Save,this));
        this.mDeviceInitTip1.setText(Strings.getString(R.string.Device_Initing,this));
        this.mDeviceInitTip2.setText(Strings.getString(R.string.Device_Init_Tip1,this));
        // The third tip shows the remembered device SSID; it is visible only in the error panel.
        this.mDeviceInitTip3.setText(FunctionSwitch.mCurrentDeviceSsid);
        this.mDeviceInitBtn.setText(Strings.getString(R.string.Device_Init_Start,this));
        this.mDeviceInitHelp.setText(Strings.getString(R.string.App_Help,this));

        this.mDeviceWiFITitle.setText(Strings.getString(R.string.Device_Init_WiFi_Title,this));
        this.mDeviceWiFiTip2.setText(Strings.getString(R.string.Device_Init_WiFi_Tip3,this));
        this.mDeviceWiFiBtn.setText(Strings.getString(R.string.Device_Init_WiFi_Connect,this));
        this.mDeviceWiFiHelp.setText(Strings.getString(R.string.App_Help,this));

        this.mConnecting.setText(Strings.getString(R.string.Device_Connecting,this));
        this.mConnectingTip.setText(Strings.getString(R.string.Device_Connecting_Tip,this));

        // Builds a three-part colored tip: tip1 and tip3 in the normal text color, tip2 (the
        // device Wi-Fi name) in the action color.
        ForegroundColorSpan span1 = new ForegroundColorSpan(getResources().getColor(R.color.apptakeaction));
        ForegroundColorSpan span2 = new ForegroundColorSpan(getResources().getColor(R.color.apptextblack2));
        String tip1 = Strings.getString(R.string.Device_Init_WiFi_Tip,this);
        String tip2 = Strings.getString(R.string.Device_WiFi_Name,this);
        String tip3 = Strings.getString(R.string.Device_Init_WiFi_Tip2,this);
        this.mDeviceWiFiTip.setText(tip1 + tip2 + tip3);
        // The builder is made from the text just set, so its characters are exactly tip1 + tip2 +
        // tip3 and the span offsets below line up.
        SpannableStringBuilder spanstring = new SpannableStringBuilder(this.mDeviceWiFiTip.getText().toString());
        spanstring.setSpan(span2,0, tip1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Offsets come from string lengths; for lengths 5, 4 and 6 the spans cover [0,5), [5,9)
        // and [9,15).
        spanstring.setSpan(span1,tip1.length(), tip1.length() + tip2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A new span object is needed because setting the same object again on a Spannable moves
        // it instead of adding a second range.
        spanstring.setSpan(new ForegroundColorSpan(span2.getForegroundColor()),tip1.length() + tip2.length(),tip1.length() + tip2.length()+ tip3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.mDeviceWiFiTip.setText(spanstring);
    }

    private void initListener(){
        this.mBack.setOnClickListener(this);
        this.mSetting.setOnClickListener(this);
        this.mFileTv.setOnClickListener(this);
        this.mDeviceInitBtn.setOnClickListener(this);
        this.mDeviceWiFiBtn.setOnClickListener(this);
        this.mDeviceInitHelp.setOnClickListener(this);
        this.mDeviceWiFiHelp.setOnClickListener(this);
        // Registers for IP changes and foreground/background events; both are removed in
        // onDestroy.
        IpChangManager.getInstance().addWifiChangeListener(this);
        WDApplication.getInstance().setBackgroundOrForegroundListener(this);
    }

    /**
     * Picks the view and next step from two inputs, device online status and the current SSID;
     * each call starts from the connect view with the Wi-Fi panel hidden.
     */
    private void initDevice(){
        LogWD.writeMsg(this, 8, "initDevice  start");
        deviceInitConnectView();
        this.mDeviceWiFiRl.setVisibility(View.GONE);
        // Already online: the SSID checks are skipped and GO_CAMERA_SHOW is posted after 500 ms.
        if(CameraManager.getInstance().getDeviceOnlineStatus()){
            LogWD.writeMsg(this, 8, "initDevice  设备已在线 ");
            if(isNeedBindDevice){
                LogWD.writeMsg(this, 8, "initDevice  设备已在线 绑定流程  显示绑定view");
                deviceBindLoading();
            }else {
                LogWD.writeMsg(this, 8, "initDevice  设备已在线 非绑定流程  显示连接中");
                deviceInitingHandler();
            }
            mHandler.sendEmptyMessageDelayed(GO_CAMERA_SHOW,500);
        }else {
            LogWD.writeMsg(this, 8, "initDevice  设备不在线");
            // A failed read is reported by the helper as an empty string or the sentinel
            // "CANNOT_GET_SSID", which the checks below compare against.
            String currentSsid = UtilTools.acceptCurrentWifiId(this);
            Log.d("appdebug","initDevice  获取当前ssid:" + currentSsid);
            LogWD.writeMsg(this, 8, "initDevice  获取当前ssid:" + currentSsid);
            if(isNeedBindDevice){
                LogWD.writeMsg(this, 8, "initDevice  设备不在线  绑定流程");
                // The bind flow accepts any SSID containing Constant.CONNECT_WIFI_KEY1 and then
                // waits for the device-registered broadcast.
                if(currentSsid.contains(Constant.CONNECT_WIFI_KEY1)){
                    LogWD.writeMsg(this, 8, "initDevice  设备不在线  绑定流程  当前ssid是设备的ssid  等待上线");
                    deviceBindLoading();
                }else {
                    LogWD.writeMsg(this, 8, "initDevice  设备不在线  绑定流程  当前ssid不是设备ssid  提示用户未连接");
                    deviceInitHandler();
                    showWiFiConnect();
                    // A failed read in the background is marked so that onForeground retries; in
                    // the foreground the Wi-Fi setup panel simply stays up.
                    if(!WDApplication.getInstance().isCurrentIsStart() && ( TextUtils.isEmpty(currentSsid)
                            || "CANNOT_GET_SSID".equals(currentSsid))){
                        LogWD.writeMsg(this, 8, "当前后台获取ssid失败 等待前台重试 ssid: " + currentSsid);
                        isGetSsidError = true;
                    }
                }
            }else {
                LogWD.writeMsg(this, 8, "initDevice  设备不在线  非绑定流程");
                // The plain flow needs an exact match with the remembered SSID before it waits for
                // the device.
                if(currentSsid.equals(FunctionSwitch.mCurrentDeviceSsid)){
                    LogWD.writeMsg(this, 8, "initDevice  设备不在线  非绑定流程 当前ssid是选择记录的ssid 等待上线");
                    deviceInitingHandler();
                }else if(currentSsid.equals("CANNOT_GET_SSID")){
                    LogWD.writeMsg(this, 8, "initDevice  设备不在线  非绑定流程 当前不满足获取ssid的条件 先等待上线 2s未上线提示用户未连接");
                    deviceInitingHandler();
                    // Removing before sending keeps a single pending fallback, and each rerun
                    // restarts the 2 s wait.
                    mHandler.removeMessages(CANNOT_GET_SSID);
                    mHandler.sendEmptyMessageDelayed(CANNOT_GET_SSID,2000);
                    // In this branch the SSID equals the sentinel, so only the background check
                    // decides whether to mark a retry.
                    if(!WDApplication.getInstance().isCurrentIsStart() && ( TextUtils.isEmpty(currentSsid)
                            || "CANNOT_GET_SSID".equals(currentSsid))){
                        LogWD.writeMsg(this, 8, "当前后台获取ssid失败 等待前台重试 ssid: " + currentSsid);
                        isGetSsidError = true;
                    }
                }else {
                    LogWD.writeMsg(this, 8, "initDevice  设备不在线  非绑定流程 当前ssid不是选择记录的ssid  提示用户未连接");
                    deviceInitHandler();
                    // Here only an empty SSID marks a retry; a readable but wrong SSID just shows
                    // the error panel.
                    if(!WDApplication.getInstance().isCurrentIsStart() && TextUtils.isEmpty(currentSsid)) {
                        LogWD.writeMsg(this, 8, "当前后台获取ssid失败 等待前台重试 ssid: " + currentSsid);
                        isGetSsidError = true;
                    }
                }
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                LogWD.writeMsg(this, 8, "DeviceInitConnectingActivity finish");
                finish();
                break;
            case R.id.app_topbar_right_image:
                MainFrameHandleInstance.getInstance().showDeviceSettingActivity(this,false);
                break;
            case R.id.device_init_btn:
                // The init button only switches to the Wi-Fi setup panel; nothing reconnects until
                // a later event reruns initDevice.
                showWiFiConnect();
                break;
            case R.id.device_init_btn_help:
            case R.id.device_wifi_setting_help:
                showHelpDialog();
                break;
            case R.id.device_wifi_setting_btn:
                LogWD.writeMsg(this, 8, "DeviceInitConnectingActivity  去wifi连接页面");
                // Opens the system Wi-Fi picker; after the user switches networks, an IP change
                // reported through onIpChangeListener reruns initDevice.
                Intent intent =new Intent();
                intent.setAction(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK);
                startActivity(intent);
                break;
            case R.id.device_init_file_tv:
                // The file entry opens the album only with storage permission; otherwise a guide
                // page or settings dialog is shown.
                checkPermission();
                break;
        }
    }

    @Override
    public void onIpChangeListener(String oldIp, String newIp)
    {
        // Remove-then-send collapses a burst of IP changes into one pending rerun.
        mHandler.removeMessages(START_CONNECT_DEVICE);
        mHandler.sendEmptyMessage(START_CONNECT_DEVICE);
    }

    @Override
    public void onEmptyIpListener()
    {
        // Same collapsing for repeated empty-IP callbacks.
        mHandler.removeMessages(IP_IS_NULL);
        mHandler.sendEmptyMessage(IP_IS_NULL);
    }

    private void showWiFiConnect()
    {
        this.mDeviceWiFiRl.setVisibility(View.VISIBLE);
        this.mDeviceInitRl.setVisibility(View.GONE);
        // Hides the settings icon; neither deviceInitHandler nor deviceInitingHandler shows it
        // again.
        this.mSetting.setVisibility(View.GONE);
    }

    private void showHelpDialog() {
        DeviceInitHelpDialog dialog = new DeviceInitHelpDialog(this);
        // Not cancelable by back press or outside touch, so the dialog must be closed by its own
        // controls.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Error panel: retry texts, the remembered SSID, the init button, help and the error
     * background.
     */
    private void deviceInitHandler(){
        this.mDeviceWiFiRl.setVisibility(View.GONE);
        this.mDeviceInitRl.setVisibility(View.VISIBLE);
        this.mDeviceInitTip1.setText(Strings.getString(R.string.Device_Initing_Please,this));
        this.mDeviceInitTip2.setText(Strings.getString(R.string.Device_Init_Tip2,this));
        this.mDeviceInitTip3.setVisibility(View.VISIBLE);
        this.mDeviceInitBtn.setVisibility(View.VISIBLE);
        this.mDeviceInitHelp.setVisibility(View.VISIBLE);
        this.mInitBg.setImageResource(R.drawable.ic_device_init_error_bg);
    }

    /**
     * In-progress panel: the SSID, init button and help are hidden while waiting for the device.
     */
    private void deviceInitingHandler(){
        this.mDeviceWiFiRl.setVisibility(View.GONE);
        this.mDeviceInitRl.setVisibility(View.VISIBLE);
        this.mDeviceInitTip1.setText(Strings.getString(R.string.Device_Initing,this));
        this.mDeviceInitTip2.setText(Strings.getString(R.string.Device_Init_Tip1,this));
        this.mDeviceInitTip3.setVisibility(View.GONE);
        this.mDeviceInitBtn.setVisibility(View.GONE);
        this.mDeviceInitHelp.setVisibility(View.GONE);
        this.mInitBg.setImageResource(R.drawable.ic_device_init_bg);
    }

    /**
     * The binding view replaces the whole scroll view and retitles the page; deviceInitConnectView
     * reverses both changes.
     */
    private void deviceBindLoading(){
        this.mTitle.setText(Strings.getString(R.string.App_Device_Binding,this));
        mBindDeviceLl.setVisibility(View.VISIBLE);
        mDeviceInitView.setVisibility(View.GONE);
    }

    private void deviceInitConnectView(){
        this.mTitle.setText(Strings.getString(R.string.App_Device_Teeth,this));
        mBindDeviceLl.setVisibility(View.GONE);
        mDeviceInitView.setVisibility(View.VISIBLE);
    }

    /**
     * Calls Context.registerReceiver with the filter; of the four actions, only
     * DEVICE_REGIST_SUCCFUL_NOTIFY leads to any action in onReceive.
     */
    public void registerReceiver()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DEVICE_REGIST_SUCCFUL_NOTIFY");
        intentFilter.addAction("DEVICE_OFFLINE_NOTIFY");
        intentFilter.addAction("LANGUAGE_CHANGE_NOTIFY");
        intentFilter.addAction("DEVICE_FIND");
        registerReceiver(mWifiChangeReceiver, intentFilter);
    }

    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent) {
            String strAction = intent.getAction();
            LogWD.writeMsg(this, 2, "WifiChangeReceiver onReceive() action = " + strAction);
            // An action that matches no case keeps type 0, the same as DEVICE_FIND, which only
            // logs.
            int receiverType = 0;

            switch (strAction){
                case "DEVICE_REGIST_SUCCFUL_NOTIFY":
                    receiverType = 1;
                    break;
                case "DEVICE_OFFLINE_NOTIFY":
                    receiverType = 2;
                    break;
                case "LANGUAGE_CHANGE_NOTIFY":
                    receiverType = 3;
                    break;
                case "DEVICE_FIND":
                    receiverType = 0;
                    break;
            }

            switch (receiverType){
                case 1:
                    // Remove-then-send keeps at most one pending GO_CAMERA_SHOW and replaces the
                    // delayed one that initDevice may have posted.
                    mHandler.removeMessages(GO_CAMERA_SHOW);
                    mHandler.sendEmptyMessage(GO_CAMERA_SHOW);
                    break;
            }

        }

    };

    /**
     * A read result of "CANNOT_GET_SSID" or "CANNOT_UNKNOW_SSID" ends binding without saving
     * anything. It clears the current SSID but still tries the camera page.
     */
    private void bindDeviceRecord(){
        // Runs on the worker thread started by bindForReception, so this database lookup stays off
        // the UI thread.
        Log.d("appdebug","开始走绑定流程");
        LogWD.writeMsg(this, 8, "开始绑定流程");
        String ssid = UtilTools.acceptCurrentWifiId(this);
        if("CANNOT_GET_SSID".equals(ssid) || "CANNOT_UNKNOW_SSID".equals(ssid)){
            LogWD.writeMsg(this, 8, "获取ssid 失败  绑定结束");
            FunctionSwitch.mCurrentDeviceSsid = "";
            MainFrameHandleInstance.getInstance().sendBindDeviceEndBoradcastNotify();
            goCameraShowActivity();
            return;
        }
        boolean hasBind = false;
        // A record found for this SSID means the device is already bound; a null result means it
        // is new.
        UserDeviceInfoBean userDeviceInfoBean = DataBaseManager.getInstance().getmBindingDeviceDataBaseManager()
                .acceptBindDeviceInfoFromSsid(ssid);
        if (userDeviceInfoBean != null)
        {
            hasBind = true;
        }
        LogWD.writeMsg(this,2,"判断当前设备ssid :" + ssid + " 是否有绑定记录 " + hasBind);
        Log.d("appdebug","判断当前设备ssid :" + ssid + " 是否有绑定记录 " + hasBind);
        if (!hasBind) {
            // New device: firmware info is requested asynchronously, and the record is saved in
            // onOnAcceptFwInfoListener.
            CameraManager.getInstance().acceptFwInfo(this);
        }else{
            // Known device: no new record is saved, but it ends the same way as a new binding
            // (current SSID, end broadcast, camera page).
            FunctionSwitch.mCurrentDeviceSsid = ssid;
            MainFrameHandleInstance.getInstance().sendBindDeviceEndBoradcastNotify();
            goCameraShowActivity();
        }
    }

    @Override
    public void onOnAcceptFwInfoListener(boolean isSuccess, AOADeviceFirmInfo aoaDeviceFirmInfo)
    {
        // The SSID is read again at callback time rather than passed from bindDeviceRecord.
        String ssid = UtilTools.acceptCurrentWifiId(this);
        UserDeviceInfoBean userDeviceInfoBean = new UserDeviceInfoBean();
        userDeviceInfoBean.setmDeviceType(1);
        userDeviceInfoBean.setmDeviceSsid(ssid);
        // A failed firmware read still saves the record, with an empty serial number; the info
        // object is read only on success.
        userDeviceInfoBean.setmDeviceSn(isSuccess ? aoaDeviceFirmInfo.getSn() : "");
        // Model and display names both come from the same localized device-name string.
        userDeviceInfoBean.setmModleName(Strings.getString(R.string.App_Device_Teeth,this));
        userDeviceInfoBean.setmDisplayName(Strings.getString(R.string.App_Device_Teeth,this));
        // Order: save the record, set it as current, broadcast that binding ended, then try the
        // camera page.
        DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().saveBindingDeviceInfo(userDeviceInfoBean);
        FunctionSwitch.mCurrentDeviceSsid = ssid;
        MainFrameHandleInstance.getInstance().sendBindDeviceEndBoradcastNotify();
        goCameraShowActivity();
    }

    private void checkPermission()
    {
        if(PermissionInstans.getInstance().isHavaStoragePermission(this)){
            MainFrameHandleInstance.getInstance().showAlbumListActivity(this,false);
        }else {
            SpUtils spUtils = new SpUtils(this);
            // The stored flag records whether storage permission was asked before; true leads to
            // the settings dialog, false to the guide page.
            boolean isReqPermission = spUtils.getBoolean("STORAGE_PERMISSION_TAG", false);
            if(isReqPermission){
                showGoSettingPermissionDialog();
            }else {
                showGuidePermission();
            }
        }
    }

    private void showGuidePermission()
    {
        Intent intent = new Intent();
        intent.setClass(this, GuidePermissionForStorageActivity.class);
        intent.putExtra("isFirst", false);
        startActivityForResult(intent, 0x007b);
    }

    private void showGoSettingPermissionDialog(){
        // Button texts are set after show(); the OK press comes back to mHandler as
        // BUTTON_CLICK_OK.
        GeneralDialog mGeneralDialog = new GeneralDialog(this,mHandler, R.string.App_Permission_Title);
        mGeneralDialog.show();
        mGeneralDialog.setButtonText(R.string.App_Go_Setting, R.string.App_Button_Cancel);
    }

    private void goSettingPermission(){
        Log.d("appdebug","设置申请权限管理界面");
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI for this app makes the settings intent open this app's details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivityForResult(intent, PermissionRemindDialog.REQUEST_CODE_SETTINGS);
    }

    /**
     * The guide page's result is checked for any request code, and permission is read again rather
     * than taken from the result. The settings page returning RESULT_CANCELED also re-checks. If
     * permission is still missing, the settings dialog is shown again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result RESULT_ASKED comes from the guide page, and permission is read again from the
        // system.
        if(resultCode == GuidePermissionForStorageActivity.RESULT_ASKED){
            boolean isHave = PermissionInstans.getInstance().isHavaStoragePermission(this);
            if(isHave){
                MainFrameHandleInstance.getInstance().showAlbumListActivity(this,false);
            }else if(!isDestroyed() && !isFinishing()){
                Toast.makeText(this,"权限被拒绝",Toast.LENGTH_LONG).show();
            }
        }else if (resultCode == RESULT_CANCELED && requestCode == PermissionRemindDialog.REQUEST_CODE_SETTINGS) {
            boolean isHave = PermissionInstans.getInstance().isHavaStoragePermission(this);
            if(isHave){
                SpUtils spUtils = new SpUtils(this);
                // Once permission is granted, the flag is reset so that a later loss of permission
                // goes through the guide page again, not the dialog.
                spUtils.putBoolean("STORAGE_PERMISSION_TAG",false);
                if(!isDestroyed() && !isFinishing()){
                    Toast.makeText(this,"权限申请成功",Toast.LENGTH_LONG).show();
                }
            }else {
                showGoSettingPermissionDialog();
            }
        }
    }

    /**
     * Opens the camera page only in the foreground with the device online; in the background it
     * defers through isNeedJump, and offline in the foreground it does nothing and sets no retry.
     */
    private void goCameraShowActivity(){

        if(WDApplication.getInstance().isCurrentIsStart()){
            LogWD.writeMsg(this, 8, "当前在前台   准备跳转图像页");
            if(CameraManager.getInstance().getDeviceOnlineStatus()){
                LogWD.writeMsg(this, 8, "当前在前台 且在线 跳转");
                MainFrameHandleInstance.getInstance().showCameraShowActivity(this,true);
            }else {
                LogWD.writeMsg(this, 8, "当前在前台 不在线  不跳转");
            }
        }else {
            LogWD.writeMsg(this, 8, "当前在后台   等待前台跳转");
            isNeedJump = true;
        }
    }

    private void bindForReception(){
        // Binding runs on a new thread; bindDeviceRecord and its database work run there too.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Re-checks foreground state because the app may have gone to the background
                // between the post and this thread's start; if so, it defers again.
                if(!WDApplication.getInstance().isCurrentIsStart()){
                    isNeedBind = true;
                    LogWD.writeMsg(this, 8, "前台绑定处理 被切到后台 继续等待前台处理");
                    return;
                }
                // An offline device is not bound and nothing is deferred, so binding waits for the
                // next GO_CAMERA_SHOW.
                if(CameraManager.getInstance().getDeviceOnlineStatus()){
                    LogWD.writeMsg(this, 8, "前台绑定处理 当前在线  开始绑定");
                    bindDeviceRecord();
                }else {
                    LogWD.writeMsg(this, 8, "前台绑定处理 当前不在线  不绑定");
                }
            }
        }).start();
    }

    @Override
    public void onBackground() {
        Log.d("appdebug","应用进入后台");
        LogWD.writeMsg(this, 8, "应用进入后台");
    }

    @Override
    public void onForeground() {
        Log.d("appdebug","应用进入前台");
        LogWD.writeMsg(this, 8, "应用进入前台");
        // Replays deferred work in order: binding, then the camera-page jump, then the SSID retry;
        // each flag is cleared before its action so the action can set it again.
        if(isNeedBind){
            isNeedBind = false;
            bindForReception();
        }
        if(isNeedJump){
            isNeedJump = false;
            goCameraShowActivity();
        }

        if(isGetSsidError){
            isGetSsidError = false;
            // Remove-then-send avoids queuing a second rerun if one is already pending.
            mHandler.removeMessages(START_CONNECT_DEVICE);
            mHandler.sendEmptyMessage(START_CONNECT_DEVICE);
        }
    }
}

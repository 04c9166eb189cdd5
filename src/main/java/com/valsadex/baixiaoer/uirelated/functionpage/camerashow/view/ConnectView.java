/*
 * Connection screen for a camera device, built as a RelativeLayout with three states: a connecting
 * panel, a failure panel with retry and help, and a Wi-Fi settings panel. IP-change and empty-IP
 * callbacks from IpChangManager post messages to mHandler, which then runs initDevice or a delayed
 * check. initDevice picks a panel from the CameraManager online status and from how the current
 * SSID compares with FunctionSwitch.mCurrentDeviceSsid. The delayed GO_CAMERA_SHOW and
 * CANNOT_GET_SSID messages recheck that state later and fall back to the failure panel. A
 * firmware-info callback saves a binding record and broadcasts that binding ended.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.camerashow.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.logicrelated.camera.CameraEventObserver;
import com.valsadex.baixiaoer.logicrelated.camera.CameraManager;
import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpChangManager;
import com.valsadex.baixiaoer.logicrelated.ipchange.IpListenerDelagate;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.dialog.DeviceInitHelpDialog;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.baixiaoer.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

/**
 * Acts as its own click handler, IP-change observer and firmware-info receiver, so every callback
 * reaches the same panel fields and mHandler.
 */
public class ConnectView extends RelativeLayout implements View.OnClickListener, IpListenerDelagate, CameraEventObserver.OnAcceptFwInfoListener {

    /**
     * Message codes for mHandler: 10 rechecks after an unreadable SSID, 11 reruns initDevice, 12
     * rechecks the SSID, 13 handles a lost IP.
     */
    private static final int CANNOT_GET_SSID = 10;
    private static final int START_CONNECT_DEVICE = 11;
    private static final int GO_CAMERA_SHOW = 12;
    private static final int IP_IS_NULL = 13;

    /*连接状态处理*/
    private Handler mHandler = new Handler() {
        // The Handler is built with the no-arg constructor, so it is bound to the Looper of the
        // thread that constructs this view, and every panel change below runs there.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                // Fires 2 s after initDevice saw the "CANNOT_GET_SSID" sentinel, and shows the
                // failure panel only if the device still has not come online.
                case CANNOT_GET_SSID:
                    if (!CameraManager.getInstance().getDeviceOnlineStatus()) {
                        deviceInitHandler();
                    }
                    break;
                case START_CONNECT_DEVICE:
                    initDevice();
                    break;
                // Only compares the current SSID with the chosen device SSID: a match just logs,
                // and a mismatch shows the failure panel.
                case GO_CAMERA_SHOW:
                    LogWD.writeMsg(this, 8, "GO_CAMERA_SHOW 上线成功 进入图像页处理");
                    String current_wifi_ssid = UtilTools.acceptCurrentWifiId(mContext);
                    if (FunctionSwitch.mCurrentDeviceSsid.equals(current_wifi_ssid)) {
                        LogWD.writeMsg(this, 8, "GO_CAMERA_SHOW 上线成功 ssid匹配成功");
                    } else {
                        LogWD.writeMsg(this, 8, "GO_CAMERA_SHOW 上线成功 ssid匹配失败");
                        deviceInitHandler();
                    }
                    break;
                case IP_IS_NULL:
                    // The guard leaves the Wi-Fi settings panel on screen while it is showing,
                    // instead of replacing it with the failure panel.
                    if (mDeviceWiFiRl.getVisibility() != View.VISIBLE) {
                        deviceInitHandler();
                    }
                    break;
                case 205:
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Reads the state once per call and never loops; the retries come from later IP-change
     * callbacks or from the delayed messages it posts.
     */
    private void initDevice() {
        LogWD.writeMsg(this, 8, "initDevice  start");
        if (CameraManager.getInstance().getDeviceOnlineStatus()) {//设备在线
            LogWD.writeMsg(this, 8, "ConnectView initDevice  设备已在线 非绑定流程  显示连接中");
            deviceInitingHandler();
            // Shows "connecting" at once, then checks the SSID 500 ms later through
            // GO_CAMERA_SHOW.
            mHandler.sendEmptyMessageDelayed(GO_CAMERA_SHOW, 500);
        } else {
            LogWD.writeMsg(this, 8, "ConnectView initDevice  设备不在线");
            String current_ssid = UtilTools.acceptCurrentWifiId(mContext);
            Log.d("liusheng", "initDevice  获取当前ssid:" + current_ssid);
            LogWD.writeMsg(this, 8, "ConnectView initDevice  获取当前ssid:" + current_ssid);
            // Three outcomes. If the SSID matches the chosen device, keep waiting. If it is the
            // "CANNOT_GET_SSID" sentinel, wait 2 s and then show failure if still offline. If it is
            // any other network, show failure at once.
            if (current_ssid.equals(FunctionSwitch.mCurrentDeviceSsid)) {//当前设备ssid是选择ssid
                LogWD.writeMsg(this, 8, "ConnectView initDevice  设备不在线  当前ssid是选择记录的ssid 等待上线");
                deviceInitingHandler();
            } else if (current_ssid.equals("CANNOT_GET_SSID")) {//获取ssid条件不满足
                LogWD.writeMsg(this, 8, "ConnectView initDevice  设备不在线  当前不满足获取ssid的条件 先等待上线 2s未上线提示用户未连接");
                deviceInitingHandler();
                // Clearing any pending check first keeps a single timer: two IP changes 1 s apart
                // give one check 2 s after the second change, not two checks.
                mHandler.removeMessages(CANNOT_GET_SSID);
                // When this message fires, the handler shows the failure panel only if the device
                // is still offline.
                mHandler.sendEmptyMessageDelayed(CANNOT_GET_SSID, 2000);
            } else {//不是选中的ssid
                LogWD.writeMsg(this, 8, "ConnectView initDevice  设备不在线 当前ssid不是选择记录的ssid  提示用户未连接");
                // Same Wi-Fi panel guard as IP_IS_NULL, so a user on the settings step stays there
                // while joining another network.
                if (mDeviceWiFiRl.getVisibility() != View.VISIBLE) {
                    deviceInitHandler();
                }
            }
        }
    }

    /**
     * Cast to Activity when the back button is pressed, so this view must be created with an
     * Activity context.
     */
    protected Context mContext;

    protected TextView mTitle;
    protected TextView mFileTv;
    protected ImageView mBack;
    protected ImageView mSetting;

    /**
     * Views of the init panel, switched between the connecting and failure states by
     * deviceInitingHandler and deviceInitHandler.
     */
    protected ImageView mInitBg;
    protected TextView mDeviceInitTip1;
    protected TextView mDeviceInitTip2;
    protected TextView mDeviceInitTip3;
    protected TextView mDeviceInitBtn;
    protected TextView mDeviceInitHelp;
    protected RelativeLayout mDeviceInitRl;

    /**
     * Views of the Wi-Fi settings panel, shown by showWiFiConnect and hidden by both init-panel
     * methods.
     */
    protected RelativeLayout mDeviceWiFiRl;
    protected TextView mDeviceWiFITitle;
    protected TextView mDeviceWiFiTip;
    protected TextView mDeviceWiFiTip2;
    protected TextView mDeviceWiFiBtn;
    protected TextView mDeviceWiFiHelp;

    protected TextView mConnecting;
    protected TextView mConnectingTip;

    /**
     * Containers swapped by deviceBindLoading and deviceInitConnectView: one shows a binding
     * spinner, the other the whole connect scroll view.
     */
    private LinearLayout mBindDeviceLl;
    private ScrollView mDeviceInitView;

    public ConnectView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * initView must run first, because initData and initListener dereference the fields it
     * assigns.
     */
    private void init() {
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        mBack.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mFileTv.setOnClickListener(this);
        mDeviceInitBtn.setOnClickListener(this);
        mDeviceWiFiBtn.setOnClickListener(this);
        mDeviceInitHelp.setOnClickListener(this);
        mDeviceWiFiHelp.setOnClickListener(this);

        //设置ip变化观察者
        IpChangManager.getInstance().addWifiChangeListener(this);
    }

    private void initView() {
        // Inflated with no parent and then added by hand; removeAllViews ensures only this one
        // layout copy is a child.
        View rootView = inflate(mContext, R.layout.activity_devcie_init, null);
        removeAllViews();
        addView(rootView);
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mSetting = (ImageView) findViewById(R.id.app_topbar_right_image);

        mDeviceInitRl = (RelativeLayout) findViewById(R.id.device_init_rl);
        mFileTv = (TextView) findViewById(R.id.device_init_file_tv);
        mDeviceInitTip1 = (TextView) findViewById(R.id.device_init_tip1);
        mDeviceInitTip2 = (TextView) findViewById(R.id.device_init_tip2);
        mDeviceInitTip3 = (TextView) findViewById(R.id.device_init_tip3);
        mDeviceInitBtn = (TextView) findViewById(R.id.device_init_btn);
        mDeviceInitHelp = (TextView) findViewById(R.id.device_init_btn_help);
        mInitBg = (ImageView) findViewById(R.id.device_init_bg);

        mDeviceWiFiRl = (RelativeLayout) findViewById(R.id.device_wifi_setting_rl);
        mDeviceWiFITitle = (TextView) findViewById(R.id.device_wifi_setting_title);
        mDeviceWiFiTip = (TextView) findViewById(R.id.device_wifi_setting_tip);
        mDeviceWiFiTip2 = (TextView) findViewById(R.id.device_wifi_setting_tip2);
        mDeviceWiFiBtn = (TextView) findViewById(R.id.device_wifi_setting_btn);
        mDeviceWiFiHelp = (TextView) findViewById(R.id.device_wifi_setting_help);

        mConnecting = (TextView) findViewById(R.id.connect_progress_tv);
        mConnectingTip = (TextView) findViewById(R.id.connect_progress_tip);

        mBindDeviceLl = (LinearLayout) findViewById(R.id.bind_device_loading_ll);
        mDeviceInitView = (ScrollView) findViewById(R.id.device_connect_view);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.App_Device_Teeth, mContext));
        mTitle.setTextSize(18);
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);
        mSetting.setImageResource(R.drawable.ic_setting_icon);
        mSetting.setVisibility(View.VISIBLE);

        mFileTv.setText(Strings.getString(R.string.App_File_Save, mContext));
        mDeviceInitTip1.setText(Strings.getString(R.string.Device_Initing, mContext));
        mDeviceInitTip2.setText(Strings.getString(R.string.Device_Init_Tip1, mContext));
        // The chosen device SSID is shown in the third tip, and only the failure state makes that
        // tip visible.
        mDeviceInitTip3.setText(FunctionSwitch.mCurrentDeviceSsid);
        mDeviceInitBtn.setText(Strings.getString(R.string.Device_Init_Start, mContext));
        mDeviceInitHelp.setText(Strings.getString(R.string.App_Help, mContext));

        mDeviceWiFITitle.setText(Strings.getString(R.string.Device_Init_WiFi_Title, mContext));
        mDeviceWiFiTip2.setText(Strings.getString(R.string.Device_Init_WiFi_Tip3, mContext));
        mDeviceWiFiBtn.setText(Strings.getString(R.string.Device_Init_WiFi_Connect, mContext));
        mDeviceWiFiHelp.setText(Strings.getString(R.string.App_Help, mContext));

        mConnecting.setText(Strings.getString(R.string.Device_Connecting, mContext));
        mConnectingTip.setText(Strings.getString(R.string.Device_Connecting_Tip, mContext));

        // The Wi-Fi tip is coloured in three runs: black lead text, the device Wi-Fi name in the
        // action colour, then black trailing text.
        ForegroundColorSpan takeaction = new ForegroundColorSpan(getResources().getColor(R.color.apptakeaction));
        ForegroundColorSpan black = new ForegroundColorSpan(getResources().getColor(R.color.apptextblack2));
        String Device_Init_WiFi_Tip = Strings.getString(R.string.Device_Init_WiFi_Tip, mContext);
        String Device_WiFi_Name = Strings.getString(R.string.Device_WiFi_Name, mContext);
        String Device_Init_WiFi_Tip2 = Strings.getString(R.string.Device_Init_WiFi_Tip2, mContext);
        mDeviceWiFiTip.setText(Device_Init_WiFi_Tip + Device_WiFi_Name + Device_Init_WiFi_Tip2);
        // The span offsets come from the lengths of the three strings. For example, with lengths
        // 11, 4 and 9, the spans cover [0,11), [11,15) and [15,24).
        SpannableStringBuilder builder = new SpannableStringBuilder(mDeviceWiFiTip.getText().toString());
        builder.setSpan(black, 0, Device_Init_WiFi_Tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(takeaction, Device_Init_WiFi_Tip.length(), Device_Init_WiFi_Tip.length() + Device_WiFi_Name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A new span object is used because attaching the existing black span again would move it
        // off the lead text rather than add a second range.
        builder.setSpan(new ForegroundColorSpan(black.getForegroundColor()), Device_Init_WiFi_Tip.length() + Device_WiFi_Name.length(),
                Device_Init_WiFi_Tip.length() + Device_WiFi_Name.length() + Device_Init_WiFi_Tip2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDeviceWiFiTip.setText(builder);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Finishes the host Activity, which relies on mContext being an Activity.
            case R.id.app_topbar_left_image://返回上一页面

                ((Activity) mContext).finish();

                break;
            case R.id.app_topbar_right_image://设置页

                MainFrameHandleInstance.getInstance().showDeviceSettingActivity(mContext, false);

                break;
            // The retry button in the failure panel moves the user on to the Wi-Fi settings panel.
            case R.id.device_init_btn://重新初始化按钮
                showWiFiConnect();
                break;
            case R.id.device_init_btn_help://帮助按钮
                showHelpDialog();
                break;
            case R.id.device_wifi_setting_btn://第二步 链接wifi

                // Opens the system Wi-Fi picker through its action string; once the user joins a
                // network, the IP-change callback drives initDevice again.
                Intent wifiSettingsIntent = new Intent();
                wifiSettingsIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                mContext.startActivity(wifiSettingsIntent);

                break;
            case R.id.device_wifi_setting_help:
                showHelpDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onIpChangeListener(String oldIp, String newIp) {
        Log.d("liusheng", "ConnectView  wifi发生变化");
        mHandler.removeMessages(START_CONNECT_DEVICE);
        mHandler.sendEmptyMessage(START_CONNECT_DEVICE);
    }

    @Override
    public void onEmptyIpListener() {
        Log.d("liusheng", "ConnectView  空ip处理");
        mHandler.removeMessages(IP_IS_NULL);
        mHandler.sendEmptyMessage(IP_IS_NULL);
    }

    /**
     * Also hides the settings icon, and neither init-panel method makes it visible again.
     */
    public void showWiFiConnect() {
        mDeviceWiFiRl.setVisibility(View.VISIBLE);
        mDeviceInitRl.setVisibility(View.GONE);
        mSetting.setVisibility(View.GONE);
    }

    private void showHelpDialog() {
        DeviceInitHelpDialog dialog = new DeviceInitHelpDialog(
                mContext);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 初始化失败等待处理
     */
    public void deviceInitHandler() {
        //隐藏wifi设置页，显示初始化提示
        mDeviceWiFiRl.setVisibility(View.GONE);
        mDeviceInitRl.setVisibility(View.VISIBLE);
        //设置页面文字
        mDeviceInitTip1.setText(Strings.getString(R.string.Device_Initing_Please, mContext));
        mDeviceInitTip2.setText(Strings.getString(R.string.Device_Init_Tip2, mContext));
        // The failure state shows the SSID line, the retry button and help, while the connecting
        // state hides all three.
        mDeviceInitTip3.setVisibility(View.VISIBLE);
        mDeviceInitBtn.setVisibility(View.VISIBLE);
        mDeviceInitHelp.setVisibility(View.VISIBLE);
        //设置页面背景
        mInitBg.setImageResource(R.drawable.ic_device_init_error_bg);
    }

    /**
     * 显示初始化中状态
     */
    public void deviceInitingHandler() {
        // Mirror of deviceInitHandler: it restores the "initializing" texts and background and
        // hides the retry controls.
        mDeviceWiFiRl.setVisibility(View.GONE);
        mDeviceInitRl.setVisibility(View.VISIBLE);
        //设置页面文字
        mDeviceInitTip1.setText(Strings.getString(R.string.Device_Initing, mContext));
        mDeviceInitTip2.setText(Strings.getString(R.string.Device_Init_Tip1, mContext));
        mDeviceInitTip3.setVisibility(View.GONE);
        mDeviceInitBtn.setVisibility(View.GONE);
        mDeviceInitHelp.setVisibility(View.GONE);
        //设置页面背景
        mInitBg.setImageResource(R.drawable.ic_device_init_bg);
    }

    /**
     * Nothing is removed first, so each call adds its own pending SSID check; two calls give two
     * checks, each 5 s after its own call.
     */
    public void checkTimeout() {
        //5秒后检查当前ssid是否匹配，不匹配则显示初始化失败提示
        mHandler.sendEmptyMessageDelayed(GO_CAMERA_SHOW, 5 * 1000);
    }

    /**
     * Switches the title to the binding text and replaces the connect scroll view with the binding
     * loading layout.
     */
    private void deviceBindLoading() {
        mTitle.setText(Strings.getString(R.string.App_Device_Binding, mContext));
        mBindDeviceLl.setVisibility(View.VISIBLE);
        mDeviceInitView.setVisibility(View.GONE);
    }

    /**
     * Reverses deviceBindLoading by restoring the device title and the connect scroll view.
     */
    private void deviceInitConnectView() {
        mTitle.setText(Strings.getString(R.string.App_Device_Teeth, mContext));
        mBindDeviceLl.setVisibility(View.GONE);
        mDeviceInitView.setVisibility(View.VISIBLE);
    }

    /**
     * 当前wifi绑定状态处理
     */
    private void bindDeviceRecord() {
        // Both sentinel strings returned by UtilTools mean no usable SSID, so the early return
        // skips the database, firmware and broadcast steps.
        String ssid = UtilTools.acceptCurrentWifiId(mContext);

        // Either sentinel means no real device SSID is available. Nothing is looked up or saved, and
        // no bind-end broadcast is sent.
        if ("CANNOT_GET_SSID".equals(ssid) || "CANNOT_UNKNOW_SSID".equals(ssid)) {//判断是否真实设备ssid
            return;
        }
        //去数据库拿取信息
        boolean isBindDevice = DataBaseManager.getInstance().getmBindingDeviceDataBaseManager()
                .acceptBindDeviceInfoFromSsid(ssid) != null;
        LogWD.writeMsg(this, 2, "判断当前设备ssid :" + ssid + " 是否有绑定记录 " + isBindDevice);
        Log.d("liusheng", "判断当前设备ssid :" + ssid + " 是否有绑定记录 " + isBindDevice);
        if (!isBindDevice) {
            //设备未绑定 获取fw info 用于获取sn
            CameraManager.getInstance().acceptFwInfo(this);
        } else {//已绑定 通知绑定结束
            // A device already bound gets no new record; only the bind-end broadcast is sent.
            MainFrameHandleInstance.getInstance().sendBindDeviceEndBoradcastNotify();
        }
    }

    /**
     * 保存当前设备绑定记录
     */
    @Override
    public void onOnAcceptFwInfoListener(boolean isSuccess, final AOADeviceFirmInfo aoaDeviceFirmInfo) {
        // The SSID is read again here rather than taken from bindDeviceRecord, so the saved record
        // holds whatever network is current when the callback runs.
        String ssid = UtilTools.acceptCurrentWifiId(mContext);
        UserDeviceInfoBean userDeviceInfoBean = new UserDeviceInfoBean();
        userDeviceInfoBean.setmDeviceType(1);
        userDeviceInfoBean.setmDeviceSsid(ssid);
        // The firmware info is read only on success; on failure the record is saved with an empty
        // serial number.
        userDeviceInfoBean.setmDeviceSn(isSuccess ? aoaDeviceFirmInfo.getSn() : "");
        // The model name and the display name both come from the same localized device string.
        userDeviceInfoBean.setmModleName(Strings.getString(R.string.App_Device_Teeth, mContext));
        userDeviceInfoBean.setmDisplayName(Strings.getString(R.string.App_Device_Teeth, mContext));
        DataBaseManager.getInstance().getmBindingDeviceDataBaseManager()
                .saveBindingDeviceInfo(userDeviceInfoBean);
        // The broadcast goes out on both success and failure, so listeners always learn that
        // binding ended.
        MainFrameHandleInstance.getInstance().sendBindDeviceEndBoradcastNotify();
    }


    /**
     * Gives callers the file-save label. Its id has no case in onClick, so its click does nothing
     * here unless a caller sets another listener.
     */
    public TextView getmFileTv() {
        return mFileTv;
    }
}

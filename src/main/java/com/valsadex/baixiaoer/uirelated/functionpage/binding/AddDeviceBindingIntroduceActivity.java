/*
 * Shows the device binding instructions screen. onCreate inflates the layout, then looks up views,
 * fills them with localized text from Strings, attaches click handling and registers a broadcast
 * receiver, in that order because each later step uses fields the earlier one set. Tapping the
 * check icon toggles the Next button between enabled and disabled, and only an enabled Next can be
 * clicked to start the connecting screen through MainFrameHandleInstance. The receiver closes the
 * screen when a BIND_DEVICE_END broadcast arrives, and it stays registered from onCreate until
 * onDestroy.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.logmanage.LogWD;

public class AddDeviceBindingIntroduceActivity extends AppCompatActivity implements View.OnClickListener{

    protected TextView mTitle;
    protected ImageView mBack;
    protected TextView mDeviceSwitchTv;
    protected TextView mDeviceLightTv;
    protected TextView mIntroduce1;
    protected TextView mIntroduce2;
    /**
     * Check icon whose clicks toggle the Next button; its image mirrors whether that button is
     * enabled.
     */
    protected ImageView mIntroduceSelect;
    protected TextView mIntroduceFinish;
    protected RelativeLayout mIntroduceFinishRl;
    protected TextView mNextBtn;
    protected TextView mIntroduceHelp;
    protected TextView mNoFindDevice;
    protected TextView mNoFindDeviceTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_binding_introduce);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        // Registration here is paired with unregisterReceiver in onDestroy, so the two calls must
        // stay together.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate so the receiver does not outlive the activity;
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered.
        unregisterReceiver(mWifiChangeReceiver);
    }

    /**
     * Must run before initData and initListener, which dereference every field looked up here.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);
        mDeviceSwitchTv = (TextView)findViewById(R.id.device_switch_tv);
        mDeviceLightTv = (TextView)findViewById(R.id.device_light_tv);
        mIntroduce1 = (TextView)findViewById(R.id.device_teeth_introduce_tv1);
        mIntroduce2 = (TextView)findViewById(R.id.device_teeth_introduce_tv2);
        mIntroduceSelect = (ImageView)findViewById(R.id.device_teeth_introduce_finfish_iv);
        mIntroduceFinish = (TextView)findViewById(R.id.device_teeth_introduce_finfish);
        mIntroduceFinishRl = (RelativeLayout)findViewById(R.id.device_teeth_introduce_finfish_rl);
        mNextBtn = (TextView)findViewById(R.id.add_device_introduce_btn);
        mIntroduceHelp = (TextView)findViewById(R.id.device_teeth_introduce_help);
        mNoFindDevice = (TextView)findViewById(R.id.device_introduce_no_find);
        mNoFindDeviceTip = (TextView)findViewById(R.id.device_introduce_no_find_tip);
    }

    /**
     * Every label is set from Strings rather than taken from the layout, so the shown language
     * follows Strings.getString; the shared top bar's back arrow and title are made visible here.
     */
    private void initData() {
        mTitle.setText(Strings.getString(R.string.App_Device_Binding,this));
        mTitle.setTextSize(18);
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);
        mDeviceSwitchTv.setText(Strings.getString(R.string.Device_Introduce_Switch,this));
        mDeviceLightTv.setText(Strings.getString(R.string.Device_Introduce_Light,this));
        mIntroduce1.setText(Strings.getString(R.string.Device_Introduce_Tip1,this));
        mIntroduce2.setText(Strings.getString(R.string.Device_Introduce_Tip2,this));
        mIntroduceFinish.setText(Strings.getString(R.string.Device_Introduce_Finish,this));
        mNextBtn.setText(Strings.getString(R.string.PDF_Guide_Next,this));
        mIntroduceHelp.setText(Strings.getString(R.string.App_Help,this));
        mNoFindDevice.setText(Strings.getString(R.string.App_Device_No_Find,this));
        mNoFindDeviceTip.setText(Strings.getString(R.string.App_Device_No_Find_Tip,this));
    }

    /**
     * Only these four views get this activity as listener, so onClick sees only their IDs; the
     * finish text and the not-found texts receive no clicks here.
     */
    private void initListener(){
        mBack.setOnClickListener(this);
        mIntroduceSelect.setOnClickListener(this);
        mNextBtn.setOnClickListener(this);
        mIntroduceHelp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.device_teeth_introduce_finfish_iv:
                // The Next button's enabled state is the only record of whether the step is
                // confirmed: if it is disabled, one tap makes it enabled and selected and shows
                // ic_select; a second tap reverses all three.
                boolean select = mNextBtn.isEnabled();
                mNextBtn.setEnabled(!select);
                mNextBtn.setSelected(!select);
                mIntroduceSelect.setImageResource(!select ? R.drawable.ic_select : R.drawable.ic_no_select);
                break;
            case R.id.add_device_introduce_btn:
                // Resets the SSID kept in the static FunctionSwitch field before the connecting
                // screen starts; being static, the field keeps its value across screens.
                FunctionSwitch.mCurrentDeviceSsid = "";
                MainFrameHandleInstance.getInstance().showDeviceInitConnectingActivity(AddDeviceBindingIntroduceActivity.this,true,false);
                break;
            case R.id.device_teeth_introduce_help:
                MainFrameHandleInstance.getInstance().showDeviceHelpIntroduceActivity(AddDeviceBindingIntroduceActivity.this,false);
            default:
                break;
        }
    }

    private void noFindDeviceHandler(){
        //提示没有找到设备
        mNoFindDevice.setVisibility(View.VISIBLE);
        mNoFindDeviceTip.setVisibility(View.VISIBLE);
        mIntroduceFinishRl.setVisibility(View.GONE);
    }

    /**
     * Reacts only to BIND_DEVICE_END, the sole action added to its filter in registerReceiver; any
     * other action falls to the default branch.
     */
    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 2, "WifiChangeReceiver onReceive() action = " + action);
            switch (action){
                case "BIND_DEVICE_END":
                    // Skips finish when the activity is already closing or destroyed, since the
                    // broadcast can arrive after the user has left with the back button.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The filter holds only BIND_DEVICE_END, so this receiver is delivered that action alone; it
     * is registered on this activity, so onDestroy must unregister it.
     */
    public void registerReceiver(){
        IntentFilter intentFilterNormal = new IntentFilter();
        intentFilterNormal.addAction("BIND_DEVICE_END");
        registerReceiver(mWifiChangeReceiver, intentFilterNormal);
    }
}

/*
 * Shows the add-device screen with the App_Device_Teeth name, its description and a connect
 * button. onCreate inflates the layout, then looks up views, sets localized text from Strings,
 * attaches click handling and registers a broadcast receiver, each step relying on fields set
 * before it. The connect button asks MainFrameHandleInstance to open the binding instructions
 * screen, while back just finishes. Like the instructions screen, it listens for BIND_DEVICE_END
 * and closes itself on that broadcast, so both screens leave together once binding ends.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.logmanage.LogWD;

public class AddDeviceBindingNowActivity extends AppCompatActivity implements View.OnClickListener{

    protected TextView mTitle;
    protected ImageView mBack;
    protected TextView mTeethNowName;
    protected TextView mTeethNowContent;
    protected TextView mTeethNowBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_device_binding_now);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with registerReceiver() in onCreate; Android throws IllegalArgumentException when
        // unregistering a receiver that is not registered.
        unregisterReceiver(mWifiChangeReceiver);
    }

    /**
     * Runs before initData and initListener, which use these fields.
     */
    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView)findViewById(R.id.app_topbar_left_image);
        mTeethNowName = (TextView)findViewById(R.id.add_device_now_name);
        mTeethNowContent = (TextView)findViewById(R.id.add_device_now_content);
        mTeethNowBtn = (TextView)findViewById(R.id.add_device_now_btn);
    }

    private void initData() {
        mTitle.setText(Strings.getString(R.string.App_Add_Device,this));
        mTitle.setTextSize(18);
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);
        mTeethNowName.setText(Strings.getString(R.string.App_Device_Teeth,this));
        mTeethNowContent.setText(Strings.getString(R.string.App_Teeth_Describe,this));
        mTeethNowBtn.setText(Strings.getString(R.string.App_Connect_Now,this));
    }

    /**
     * Only the back image and the connect button get listeners, so onClick handles just those two
     * IDs.
     */
    private void initListener(){
        mBack.setOnClickListener(this);
        mTeethNowBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.add_device_now_btn:
                // This activity does not finish here; it stays open until back is pressed or the
                // BIND_DEVICE_END receiver closes it.
                MainFrameHandleInstance.getInstance().showAddDeviceBindingIntroduceActivity(AddDeviceBindingNowActivity.this,false);
                break;
            default:
                break;
        }
    }

    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogWD.writeMsg(this, 2, "WifiChangeReceiver onReceive() action = " + action);
            switch (action){
                case "BIND_DEVICE_END":
                    // Guards against finishing a second time when the screen is already closing,
                    // for example after back was pressed.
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
     * Registers for BIND_DEVICE_END only, the same action the instructions screen listens for.
     */
    public void registerReceiver(){
        IntentFilter intentFilterNormal = new IntentFilter();
        intentFilterNormal.addAction("BIND_DEVICE_END");
        registerReceiver(mWifiChangeReceiver, intentFilterNormal);
    }
}

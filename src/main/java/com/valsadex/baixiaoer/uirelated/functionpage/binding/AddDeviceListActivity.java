/*
 * Shows the add-device screen: a top bar with a back arrow and three device rows (teeth, oral,
 * black head) whose labels come from Strings.getString. onCreate sets the layout, then initView
 * looks up the views, initData fills them and initListener wires clicks, in that order since each
 * step uses fields the one before set. Tapping the teeth row asks MainFrameHandleInstance to open
 * the binding screen. A broadcast receiver registered in onCreate and removed in onDestroy closes
 * this screen when a BIND_DEVICE_END broadcast arrives.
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
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.logmanage.LogWD;

public class AddDeviceListActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextView mTitle;
    protected ImageView mBack;

    /**
     * Container of the teeth row, the only device row given a click listener.
     */
    protected RelativeLayout mAddTeeth1;
    protected TextView mTeethTitle;
    protected TextView mTeethName1;
    protected TextView mTeethEnName1;

    /**
     * The oral row only gets texts; no listener is set on it, so taps on it reach no handler here.
     */
    protected RelativeLayout mAddOral1;
    protected TextView mOralhTitle;
    protected TextView mOralName1;
    protected TextView mOralEnName1;

    protected RelativeLayout mAddBlackHead1;
    protected TextView mBlackHeadTitle;
    protected TextView mBlackHeadName1;
    protected TextView mBlackHeadEnName1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView, since findViewById only finds views once this layout is set.
        setContentView(R.layout.activity_add_device_list);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
        registerReceiver();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; Android throws IllegalArgumentException for a
        // receiver that was never registered, so both calls must stay together.
        unregisterReceiver(mWifiChangeReceiver);
    }


    private void initView() {
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);


        mAddTeeth1 = findViewById(R.id.rl_device_teeth1);
        mTeethTitle = findViewById(R.id.device_teeth_tltle);
        mTeethName1 = findViewById(R.id.device_teeth_name1);
        mTeethEnName1 = findViewById(R.id.device_teeth_enname1);

        mAddOral1 = findViewById(R.id.rl_oral_teeth1);
        mOralhTitle = findViewById(R.id.device_oral_tltle);
        mOralName1 = findViewById(R.id.device_oral_name1);
        mOralEnName1 = findViewById(R.id.device_oral_enname1);

        mAddBlackHead1 = findViewById(R.id.rl_black_head_teeth1);
        mBlackHeadTitle = findViewById(R.id.device_black_head_tltle);
        mBlackHeadName1 = findViewById(R.id.device_black_head_name1);
        mBlackHeadEnName1 = findViewById(R.id.device_black_head_enname1);
    }


    private void initData() {
        mTitle.setText(Strings.getString(R.string.App_Add_Device, this));
        mTitle.setTextSize(18);
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);

        mTeethTitle.setText(Strings.getString(R.string.App_Teeth_Title, this));
        mTeethName1.setText(Strings.getString(R.string.App_Device_Teeth, this));
        mTeethEnName1.setText(Strings.getString(R.string.App_Device_TeethEn, this));

        mOralhTitle.setText(Strings.getString(R.string.App_Oral_Title, this));
        mOralName1.setText(Strings.getString(R.string.App_Device_Oral, this));
        mOralEnName1.setText(Strings.getString(R.string.App_Device_OralEn, this));

        mBlackHeadTitle.setText(Strings.getString(R.string.App_Black_Header_Title, this));
        mBlackHeadName1.setText(Strings.getString(R.string.App_Device_Black_Header, this));
        mBlackHeadEnName1.setText(Strings.getString(R.string.App_Device_Black_HeaderEn, this));
    }


    private void initListener() {
        mBack.setOnClickListener(this);

        // Only the back arrow and the teeth row are wired, both to onClick below.
        mAddTeeth1.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.rl_device_teeth1:
                // Navigation goes through the shared MainFrameHandleInstance singleton; this
                // screen stays open and can later be closed by the BIND_DEVICE_END broadcast.
                MainFrameHandleInstance.getInstance().showAddDeviceBindingNowActivity(this, false);
                break;
        }
    }


    /**
     * Reacts only to the custom BIND_DEVICE_END action; any other action is just logged.
     */
    private final BroadcastReceiver mWifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Inside this anonymous class this is the receiver, not the activity, so the receiver
            // is what gets passed to writeMsg.
            LogWD.writeMsg(this, 2, "WifiChangeReceiver onReceive() " +
                    "action = " + action);
            switch (action) {
                case "BIND_DEVICE_END":
                    // isFinishing and isDestroyed resolve to the enclosing activity; the check
                    // skips finish when the screen is already closing, for example after a tap on
                    // back.
                    if ((!isFinishing()) && (!isDestroyed())) {
                        finish();
                    }
                    break;
            }
        }
    };


    /**
     * Overload with no arguments; the two-argument call inside goes to the framework's Context
     * method, not back here.
     */
    public void registerReceiver() {

        IntentFilter iFilter = new IntentFilter();
        // The filter holds this single action, so the receiver is sent nothing else.
        iFilter.addAction("BIND_DEVICE_END");
        registerReceiver(mWifiChangeReceiver, iFilter);
    }


}

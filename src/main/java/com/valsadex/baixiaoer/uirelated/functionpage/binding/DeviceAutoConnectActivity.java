/*
 * Shows a connecting screen for device binding: a titled top bar with a back arrow and two text
 * lines for the connecting status and a tip, all filled from Strings.getString. onCreate sets the
 * layout, then runs initView, initData and initListener in that order, each needing the fields the
 * step before set. Only the back arrow gets a listener, and tapping it closes the screen.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;

public class DeviceAutoConnectActivity extends AppCompatActivity implements View.OnClickListener{
    protected TextView mTitle;
    protected ImageView mBack;

    protected TextView mConnecting;

    protected TextView mConnectingTip;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before initView so the view ids resolve.
        setContentView(R.layout.activity_devcie_connect);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }


    private void initView() {
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);

        mConnecting = findViewById(R.id.connect_progress_tv);
        mConnectingTip = findViewById(R.id.connect_progress_tip);
    }


    private void initData() {
        mTitle.setText(Strings.getString(R.string.App_Device_Binding, this));
        mTitle.setTextSize(18);
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);

        mConnecting.setText(Strings.getString(R.string.Device_Connecting, this));
        mConnectingTip.setText(Strings.getString(R.string.Device_Connecting_Tip, this));
    }


    private void initListener() {
        mBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Back finishes the activity; the add_device_now_btn branch takes no action.
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                this.finish();
                break;
            case R.id.add_device_now_btn:
                break;
        }
    }


}

/*
 * Shows settings for the current device: its display name, its firmware version and an unbind
 * action. The name is read from the binding database by the ssid in
 * FunctionSwitch.mCurrentDeviceSsid, and read again when the rename dialog is dismissed. The
 * firmware version comes from CameraManager's cached firmware info or, when none is cached, from
 * an asynchronous request whose answer arrives in onOnAcceptFwInfoListener and is posted to the UI
 * thread. Unbinding deletes the stored binding for that ssid and opens the home page.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.logicrelated.camera.CameraEventObserver;
import com.valsadex.baixiaoer.logicrelated.camera.CameraManager;
import com.valsadex.baixiaoer.logicrelated.database.DataBaseManager;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.dialog.DeviceNameModifyDialog;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.UtilTools;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;

public class DeviceSettingActivity extends AppCompatActivity implements View.OnClickListener,
        CameraEventObserver.OnAcceptFwInfoListener,
        DialogInterface.OnDismissListener{
    protected TextView mTitle;
    protected ImageView mBack;

    protected RelativeLayout mSettingDeviceNameRl;

    protected TextView mSettingDeviceName;

    protected TextView mSettingDeviceValue;
    protected RelativeLayout mSettingDeviceAboutRl;

    protected TextView mSettingDeviceAbout;

    protected TextView mSettingDeviceAboutValue;
    protected TextView mSettingDeviceUnbinding;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_setting);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from CameraManager's event observers under key 1; it is the
        // listener setDeviceInfo may pass to acceptFwInfo.
        CameraManager.getInstance().removeEventObserverListenser(1,
                this);
    }


    private void initView() {
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);

        mSettingDeviceNameRl = findViewById(R.id.device_name_rl);
        mSettingDeviceName = findViewById(R.id.device_setting_name);
        mSettingDeviceValue = findViewById(R.id.device_setting_name_value);


        mSettingDeviceAboutRl = findViewById(R.id.device_about_rl);
        mSettingDeviceAbout = findViewById(R.id.device_setting_about);
        mSettingDeviceAboutValue = findViewById(R.id.device_setting_about_value);

        mSettingDeviceUnbinding = findViewById(R.id.device_setting_delete);
    }


    private void initData() {
        mTitle.setText(Strings.getString(R.string.App_Setting, this));
        mTitle.setTextSize(18);
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);

        mSettingDeviceName.setText(Strings.getString(R.string.App_Device_Name, this));
        mSettingDeviceAbout.setText(Strings.getString(R.string.App_Device_About, this));
        mSettingDeviceUnbinding.setText(Strings.getString(R.string.App_Device_UnBainding, this));
        // Both fill value fields after the labels are set; setDeviceInfo may start an asynchronous
        // request, so the version text can appear later.
        setDisplayName();
        setDeviceInfo();
    }


    private void setDisplayName() {
        // With no current ssid there is nothing to look up, so the value is cleared.
        if (!TextUtils.isEmpty(FunctionSwitch.mCurrentDeviceSsid)) {
            UserDeviceInfoBean userDeviceInfoBean = DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().
                    acceptBindDeviceInfoFromSsid(FunctionSwitch.mCurrentDeviceSsid);
            // A missing database entry also gives an empty name rather than keeping one from an
            // earlier call, which matters because onDismiss calls this again.
            if(userDeviceInfoBean != null){
                mSettingDeviceValue.setText(userDeviceInfoBean.getmDisplayName());
            }else{
                mSettingDeviceValue.setText("");
            }
        }else{
            mSettingDeviceValue.setText("");
        }
    }


    private void setDeviceInfo() {
        AOADeviceFirmInfo aoaDeviceFirmInfo = CameraManager.getInstance().getmAoaDeviceFirmInfo();
        // Cached info is shown at once; otherwise this activity is passed as listener and the
        // version comes through onOnAcceptFwInfoListener.
        if (aoaDeviceFirmInfo != null) {
            mSettingDeviceAboutValue.setText(aoaDeviceFirmInfo.getFwVersion());
        } else {
            CameraManager.getInstance().acceptFwInfo(this);
        }
    }


    private void initListener() {
        mBack.setOnClickListener(this);
        mSettingDeviceNameRl.setOnClickListener(this);
        mSettingDeviceAboutRl.setOnClickListener(this);

        // The unbind target is the delete text view itself, not a container row.
        mSettingDeviceUnbinding.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.app_topbar_left_image:
                this.finish();
                break;
            case R.id.device_name_rl:
                showModifyNameDialog();
                break;
            case R.id.device_about_rl:
                break;
            case R.id.device_setting_delete:
                unBindingDevice();
                break;
        }
    }


    private void unBindingDevice() {
        if (!TextUtils.isEmpty(FunctionSwitch.mCurrentDeviceSsid)){//若当前连接设备ssid不为空
            //根据ssid删除绑定设备信息
            DataBaseManager.getInstance().getmBindingDeviceDataBaseManager().
                    deleteDevUserInfoFromUserId(FunctionSwitch.mCurrentDeviceSsid);
            // Once the binding for the ssid is deleted, the home page is opened through the shared
            // MainFrameHandleInstance.
            MainFrameHandleInstance.getInstance().showHomepageActivity(this, true);
        }else {
            // Without a current ssid nothing is deleted; a result toast is shown with false and
            // the screen stays open.
            UtilTools.showResultToast(this, false);
        }

    }

    private void showModifyNameDialog() {
        DeviceNameModifyDialog deviceNameModifyDialog = new DeviceNameModifyDialog(DeviceSettingActivity.this, null);
        deviceNameModifyDialog.setCanceledOnTouchOutside(false);
        deviceNameModifyDialog.show();
        // This activity is the dismiss listener, so any close of the dialog leads to onDismiss and
        // a fresh read of the name.
        deviceNameModifyDialog.setOnDismissListener(this);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        // Rereads the name from the database instead of taking a value from the dialog, so the row
        // matches what is stored.
        setDisplayName();
    }


    @Override
    public void onOnAcceptFwInfoListener(boolean isSuccess, AOADeviceFirmInfo aoaDeviceFirmInfo) {
        // The callback may arrive off the UI thread, so the view update is posted with
        // runOnUiThread, and the Runnable captures both parameters.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed request or null info leaves the version text unchanged.
                if (isSuccess){
                    if (aoaDeviceFirmInfo != null) {
                        mSettingDeviceAboutValue.setText(aoaDeviceFirmInfo.getFwVersion());
                    }
                }
            }
        });
    }
}

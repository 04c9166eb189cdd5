package com.valsadex.baixiaoer.uirelated.otherabout.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.valsadex.baixiaoer.R;

/**
 * Asks for the location permission, without which the Wi-Fi SSID can't be read; its button opens
 * the app's system settings for a result with request code 12345; it stays open until the
 * screen closes it.
 */
public class PermissionRemindDialog extends GeneralDialog {
    public static final int REQUEST_CODE_SETTINGS = 12345;

    public PermissionRemindDialog(Context context) {
        super(context, R.style.wdDialog, null, R.string.App_Permission_Location_Title, R.string.App_Permission_Location_Content);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtonText(R.string.App_Go_Setting, R.string.App_Button_Cancel);
    }

    @Override
    protected void onOkClick() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SETTINGS);
    }
}

/*
 * A GeneralDialog that relabels its buttons Agree and Disagree and cannot be dismissed by back or
 * by touching outside. The user must therefore choose one of the two buttons.
 */
package com.valsadex.baixiaoer.uirelated.otherabout.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.valsadex.baixiaoer.R;

/**
 * The notice shown at first launch: agreeing sends 125 to the handler, disagreeing leaves the app.
 */
public class UserNoticeDialog extends GeneralDialog {
    /**
     * Differs from GeneralDialog's 205, so the handler can tell this agreement from a plain OK.
     */
    public static final int BUTTON_CLICK_AGREE = 125;

    public UserNoticeDialog(Context context, Handler handler) {
        super(context, R.style.wdDialog, handler, R.string.App_User_Notice_Title, R.string.App_User_Notice_Content);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first, because it creates the button bar that setButtonText
        // writes to.
        setButtonText(R.string.App_Agree, R.string.App_Disagree);
    }

    @Override
    protected void onOkClick() {
        dismiss();
        mHandler.sendEmptyMessage(BUTTON_CLICK_AGREE);
    }

    @Override
    protected void onCancelClick() {
        // Requires mContext to be an Activity. finishAffinity closes it together with the
        // activities below it in the task that share its affinity.
        dismiss();
        ((Activity) mContext).finishAffinity();
    }
}

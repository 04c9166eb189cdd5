package com.valsadex.baixiaoer.uirelated.otherabout.dialog;

import android.app.Activity;
import android.content.Context;

import com.valsadex.baixiaoer.R;

/**
 * Asks whether to quit the app; OK closes every screen of the app.
 */
public class AppExitDialog extends GeneralDialog {

    public AppExitDialog(Context context, int themeResId) {
        super(context, themeResId, null, R.string.App_Exit_Title, R.string.App_Exit_Content);
    }

    @Override
    protected void onOkClick() {
        dismiss();
        ((Activity) mContext).finishAffinity();
    }
}

package com.valsadex.baixiaoer.uirelated.otherabout.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valsadex.baixiaoer.R;

/**
 * The OK and Cancel buttons at the foot of the app's dialogs.
 */
public class BaseButtonDialog extends LinearLayout {
    private final TextView mOkBtn;
    private final TextView mCancelBtn;

    public BaseButtonDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_base_button_dialog, this);
        mOkBtn = findViewById(R.id.base_dialog_ok);
        mCancelBtn = findViewById(R.id.base_dialog_cancel);
    }

    public void setBtnOnClickListener(View.OnClickListener listener) {
        mOkBtn.setOnClickListener(listener);
        mCancelBtn.setOnClickListener(listener);
    }

    /** The view id of the OK button. */
    public int getBaseDialogOKbtn() {
        return R.id.base_dialog_ok;
    }

    /** The view id of the Cancel button. */
    public int getBaseDialogCancelbtn() {
        return R.id.base_dialog_cancel;
    }

    public void setButtonText(String okText, String cancelText) {
        mOkBtn.setText(okText);
        mCancelBtn.setText(cancelText);
    }
}

/*
 * A themed dialog whose layout is built in onCreate, not in the constructor. The title and message
 * ids are kept at construction and turned into text there, and the button bar is then looked up.
 * Clicks on either button arrive at onClick, which routes by view id to the two overridable hooks
 * onOkClick and onCancelClick. Subclasses change behaviour through those hooks and may set button
 * texts once the view exists.
 */
package com.valsadex.baixiaoer.uirelated.otherabout.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;

/**
 * A dialog with a title, an optional message, OK and Cancel. OK closes it and sends 205 to the
 * handler, Cancel closes it; the dialogs built on it change what OK and Cancel do.
 */
public class GeneralDialog extends Dialog implements View.OnClickListener {
    /**
     * The "what" value of the message that the base onOkClick sends.
     */
    public static final int BUTTON_CLICK_OK = 205;

    protected Context mContext;
    /**
     * Used by the base onOkClick. The subclasses that pass null here override onOkClick.
     */
    protected Handler mHandler;
    private final int mTitleRes;
    private final int mContentRes;
    protected BaseButtonDialog mBtnOkOrCancel;

    /**
     * Uses the wdDialog theme and passes 0 as the message id, so the dialog has no message.
     */
    public GeneralDialog(Context context, Handler handler, int titleRes) {
        this(context, R.style.wdDialog, handler, titleRes, 0);
    }

    /** contentRes 0: no message. */
    protected GeneralDialog(Context context, int themeResId, Handler handler, int titleRes, int contentRes) {
        super(context, themeResId);
        mContext = context;
        mHandler = handler;
        mTitleRes = titleRes;
        mContentRes = contentRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_universal_layout);
        ((TextView) findViewById(R.id.dialog_universal_title)).setText(Strings.getString(mTitleRes, mContext));
        // 0 is never a valid resource id, so it marks "no message". The content view is made
        // visible only here; otherwise it keeps the visibility its layout gives it.
        if (mContentRes != 0) {
            TextView content = findViewById(R.id.dialog_universal_content);
            content.setText(Strings.getString(mContentRes, mContext));
            content.setVisibility(View.VISIBLE);
        }
        // Stays null until onCreate, which Dialog runs on the first show(). Until then,
        // setButtonText has no buttons to write to.
        mBtnOkOrCancel = findViewById(R.id.dialog_universal_button);
        mBtnOkOrCancel.setBtnOnClickListener(this);
    }

    /** Call after show(), once the buttons exist. */
    public void setButtonText(int okTextRes, int cancelTextRes) {
        mBtnOkOrCancel.setButtonText(Strings.getString(okTextRes, mContext), Strings.getString(cancelTextRes, mContext));
    }

    @Override
    public void onClick(View view) {
        // Any click that is not on the OK button is treated as Cancel.
        if (view.getId() == mBtnOkOrCancel.getBaseDialogOKbtn()) {
            onOkClick();
        } else {
            onCancelClick();
        }
    }

    protected void onOkClick() {
        // The dialog is dismissed before the message is queued. sendEmptyMessage only enqueues it,
        // so the handler runs later with the dialog already closed.
        dismiss();
        mHandler.sendEmptyMessage(BUTTON_CLICK_OK);
    }

    protected void onCancelClick() {
        dismiss();
    }
}

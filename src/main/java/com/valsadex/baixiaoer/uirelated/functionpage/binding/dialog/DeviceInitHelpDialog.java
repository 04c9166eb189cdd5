/*
 * Shows a help dialog about device initialisation, with the title, two tip lines and one button
 * label all filled from localised strings in onCreate. The dialog registers itself as the button's
 * click listener, so tapping that button closes it.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;

public class DeviceInitHelpDialog extends Dialog implements View.OnClickListener{

    public static final int BUTTON_CLICK_OK = 200;
    public static final int BUTTON_CLICK_CANCEL = 201;

    private Context mContext;
    private TextView mDialogTitle;//标题
    private TextView mDialogContent;//内容
    private TextView mDialogContent2;//内容2
    private TextView mGotBtn;//按钮

    public DeviceInitHelpDialog(Context context) {
        super(context, R.style.wdDialog);
        // Kept so that initView can resolve localised text through Strings.getString when the
        // dialog is created.
        this.mContext = context;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_device_init_help);
        initView();
        // Must run after initView, because mGotBtn is only assigned there and would still be null
        // before it.
        initListener();
    }

    private void initView(){
        mDialogTitle = (TextView)findViewById(R.id.dialog_init_help);
        mDialogContent = (TextView)findViewById(R.id.dialog_init_help_content);
        mDialogContent2 = (TextView)findViewById(R.id.dialog_init_help_content2);
        mGotBtn = (TextView)findViewById(R.id.dialog_init_help_got);
        mDialogTitle.setText(Strings.getString(R.string.Device_Init_Help, mContext));
        mDialogContent.setText(Strings.getString(R.string.Device_Init_Help_Tip, mContext));
        mDialogContent2.setText(Strings.getString(R.string.Device_Init_Help_Tip2, mContext));
        mGotBtn.setText(Strings.getString(R.string.App_GuideView_Click, mContext));
    }

    private void initListener(){
        mGotBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        int id = view.getId();
        // Only the "got it" button has this listener, so any other id is ignored.
        if (id == R.id.dialog_init_help_got) {
            dismiss();
        }
    }

}

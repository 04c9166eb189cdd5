/*
 * Shows a help screen with two question and answer pairs under a titled top bar, all text looked
 * up through Strings.getString. onCreate sets the layout, then runs initView, initData and
 * initListener in that order, since each reads fields the step before filled. Only the back arrow
 * gets a click listener, which finishes the activity.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.binding;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;

public class DeviceHelpIntroduceActivity extends AppCompatActivity implements View.OnClickListener{
    protected TextView mTitle;
    protected ImageView mBack;

    protected TextView mHelpQ1;
    protected TextView mHelpA1;
    protected TextView mHelpQ2;
    protected TextView mHelpA2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_introduce_help);
        SystemUtil.setStatusBarColor(this);
        initView();
        initData();
        initListener();
    }


    private void initView() {
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        // Questions and answers pair by number, Q1 with A1 and Q2 with A2, and initData fills them
        // from matching string ids.
        mHelpQ1 = findViewById(R.id.help_Q1);
        mHelpA1 = findViewById(R.id.help_A1);
        mHelpQ2 = findViewById(R.id.help_Q2);
        mHelpA2 = findViewById(R.id.help_A2);
    }


    private void initData() {
        mTitle.setText(Strings.getString(R.string.App_Help_QA, this));
        mTitle.setTextSize(18);
        mTitle.setVisibility(View.VISIBLE);
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);

        mHelpQ1.setText(Strings.getString(R.string.App_Help_Q1, this));
        mHelpA1.setText(Strings.getString(R.string.App_Help_A1, this));
        mHelpQ2.setText(Strings.getString(R.string.App_Help_Q2, this));
        mHelpA2.setText(Strings.getString(R.string.App_Help_A2, this));

    }


    private void initListener() {
        mBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Back finishes this activity; an add_device_now_btn click is handed to
        // MainFrameHandleInstance to open the binding introduction screen.
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                this.finish();
                break;
            case R.id.add_device_now_btn:
                MainFrameHandleInstance.getInstance().showAddDeviceBindingIntroduceActivity(this, false);
                break;
        }
    }
}

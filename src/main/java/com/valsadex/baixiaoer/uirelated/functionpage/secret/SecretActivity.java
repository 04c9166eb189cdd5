/*
 * Shows a screen listing secret videos. It sets up the top bar and reads the durations of two
 * packaged raw video files so it can display them beside their names. Taps on the back icon or a
 * video row go to onClick, which either closes the screen or asks the shared
 * MainFrameHandleInstance to open the video at a row index. The setup steps must run in order:
 * views, then data, then listeners.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.secret;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.VideoUtils;

public class SecretActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextView mTitle;
    protected ImageView mBack;
    /**
     * Tappable row containers, each wrapping one video's name and duration text views; clicks on
     * them are dispatched by view id.
     */
    protected RelativeLayout mSecretVideoRl1,mSecretVideoRl2,mSecretVideoRl3;
    protected TextView mSecretVideoTime1,mSecretVideoName1;
    protected TextView mSecretVideoTime2, mSecretVideoName2;
    protected TextView mSecretVideoTime3, mSecretVideoName3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);
        SystemUtil.setStatusBarColor(this);
        // initView must run before initData and initListener, because both dereference the fields
        // it assigns; calling them earlier would throw a NullPointerException.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        mTitle = (TextView) findViewById(R.id.app_topbar_center_text);
        mBack = (ImageView) findViewById(R.id.app_topbar_left_image);

        mSecretVideoRl1 = findViewById(R.id.secret_video_rl1);
        mSecretVideoTime1 = findViewById(R.id.secret_video_time1);
        mSecretVideoName1 = findViewById(R.id.secret_video_name1);

        mSecretVideoRl2 = findViewById(R.id.secret_video_rl2);
        mSecretVideoTime2 = findViewById(R.id.secret_video_time2);
        mSecretVideoName2 = findViewById(R.id.secret_video_name2);

        mSecretVideoRl3 = findViewById(R.id.secret_video_rl3);
        mSecretVideoTime3 = findViewById(R.id.secret_video_time3);
        mSecretVideoName3 = findViewById(R.id.secret_video_name3);
    }

    private void initData() {

        mTitle.setTextColor(getResources().getColor(R.color.appblack));
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setTextSize(16);
        mTitle.setText(Strings.getString(R.string.App_Homepage_Secret,this));

        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setVisibility(View.VISIBLE);
        mSecretVideoName1.setText(Strings.getString(R.string.Secret_Video_Name1,this));
        mSecretVideoName2.setText(Strings.getString(R.string.Secret_Video_Name2,this));


        Uri uri = Uri.parse("android.resource://"+getPackageName()+"/"+ R.raw.secret_video1);
        String time1 = FileUtil.getVideoTimeToRaw(this,uri);
        String secretVideoTime1 = VideoUtils.timeToStr2(time1);
        mSecretVideoTime1.setText(secretVideoTime1);

        Uri uri2 = Uri.parse("android.resource://"+getPackageName()+"/"+ R.raw.secret_video2);
        String time2 = FileUtil.getVideoTimeToRaw(this,uri2);
        String secretVideoTime2 = VideoUtils.timeToStr2(time2);
        mSecretVideoTime2.setText(secretVideoTime2);
    }

    private void initListener() {
        // This activity is the single click listener for the back icon and every row, so all taps
        // end up in onClick.
        mBack.setOnClickListener(this);
        mSecretVideoRl1.setOnClickListener(this);
        mSecretVideoRl2.setOnClickListener(this);
        mSecretVideoRl3.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cases are matched on the clicked view's id; any id without a case falls through and does
        // nothing.
        switch (v.getId()){
            case R.id.app_topbar_left_image:
                finish();
                break;
            case R.id.secret_video_rl1:
                // Rows map to zero-based indices, so the first row passes 0 and the second passes
                // 1, together with the same false flag.
                MainFrameHandleInstance.getInstance().showSecretVideoActivity(this,0,false);
                break;
            case R.id.secret_video_rl2:
                MainFrameHandleInstance.getInstance().showSecretVideoActivity(this,1,false);
                break;
        }
    }
}

package com.valsadex.baixiaoer.uirelated.maininitframe.guide;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.otherabout.dialog.UserNoticeDialog;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SpUtils;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;

/******************************************************************************
 * 	 
    * <P>
    * Title:GuideActivity
    * </P>
    * <P>
    * Description: The splash screen activity. On first launch it shows the
    * user notice dialog, otherwise it jumps to the homepage after a delay.
    * </P>
 ******************************************************************************/
public class GuideActivity extends AppCompatActivity {

    private ImageView mInitBg;
    private UserNoticeDialog userNoticeDialog; // about  userNotice  dialog;
    public static final int GO_HOMEPAGE = 0x01; // message  for Goto  homepage
    public static final int GO_HOMEPAGE_DELAY = 1000; //  delay  for go homepage
    private SpUtils spUtils;

    /**
     * Created with no Looper argument while the activity is built on the main thread, so every
     * message here runs on the UI thread. dispatchMessage is overridden, so messages are handled
     * here directly.
     */
    private Handler mHandler =new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case GO_HOMEPAGE:
                    gotoHomepage();
                    break;
                case UserNoticeDialog.BUTTON_CLICK_AGREE: // user agreed in the notice dialog
                    // The first-launch flag is cleared before navigating, so later starts skip the
                    // notice and take the delayed route in onStart.
                    spUtils.putBoolean(Constant.LAUNCHER_FIRST,false);
                    // Runtime permissions exist from API 23. Older systems grant them at install,
                    // so they go straight to the homepage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        MainFrameHandleInstance.getInstance().showGuidePermissionForStorageActivity(GuideActivity.this,true);
                    } else {
                        gotoHomepage();
                    }
                break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        SystemUtil.setTextDark(GuideActivity.this);
        SystemUtil.setTransparent(GuideActivity.this);
        mInitBg = (ImageView) findViewById(R.id.app_init_bg);
        initBg();
        initListener();
    }

    @Override
    protected void onStart() {
        super.onStart();

        spUtils = new SpUtils(this);
        // A missing flag defaults to true, so a fresh install shows the notice dialog.
        if (spUtils.getBoolean(Constant.LAUNCHER_FIRST,true)) {
            userNoticeDialog = new UserNoticeDialog(this,mHandler);
            userNoticeDialog.show();
        }  else {
            mHandler.sendEmptyMessageDelayed(GO_HOMEPAGE , GO_HOMEPAGE_DELAY);
        }
    }

    /** Leaving the splash screen drops its pending jump and notice; onStart posts or shows them again. */
    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeMessages(GO_HOMEPAGE);
        if (userNoticeDialog != null) {
            userNoticeDialog.dismiss();
        }
    }

    private void initBg() {
        Log.d("liusheng","initFrameActivity initBg");
    }

    /**
     * About goto homepage;
     */
    private void gotoHomepage() {
        MainFrameHandleInstance.getInstance().showHomepageActivity(this,true);
    }

    /**
     * About  control  view's  listener
     */
    private void initListener() {

    }
}

package com.valsadex.baixiaoer.uirelated.functionpage.camerashow.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The live camera view of the camera page: a subclass inflates the controls into these fields,
 * which the page binds, and reacts to the page's hooks.
 */
public abstract class BaseCameraView extends RelativeLayout {
    protected Context mContext;
    protected ImageView mCameraShow;
    protected ImageView mTakePhoto;
    protected RelativeLayout mTakeVideoTimeRl;
    protected TextView mTakeVideoTime;
    protected View mTakeVideoTimeDot;
    protected ImageView mBackBtn;
    protected ImageView mSetting;
    protected ImageView mAlbum;
    protected ImageView mScreeBtn;
    /** Photo mode (true) or video mode (false). */
    protected boolean isTakePhoto = true;
    protected boolean mGyroscopeSwitch = true;
    protected boolean mTakeVideoing = false;

    public BaseCameraView(Context context) {
        super(context);
        mContext = context;
    }

    public ImageView getmCameraShow() {
        return mCameraShow;
    }

    public ImageView getmTakePhoto() {
        return mTakePhoto;
    }

    public RelativeLayout getmTakeVideoTimeRl() {
        return mTakeVideoTimeRl;
    }

    public TextView getmTakeVideoTime() {
        return mTakeVideoTime;
    }

    public View getmTakeVideoTimeDot() {
        return mTakeVideoTimeDot;
    }

    public ImageView getmBackBtn() {
        return mBackBtn;
    }

    public ImageView getmSetting() {
        return mSetting;
    }

    public ImageView getmAlbum() {
        return mAlbum;
    }

    public ImageView getmScreeBtn() {
        return mScreeBtn;
    }

    public boolean isTakePhoto() {
        return isTakePhoto;
    }

    public boolean ismGyroscopeSwitch() {
        return mGyroscopeSwitch;
    }

    public void setTakeVideoing(boolean takeVideoing) {
        mTakeVideoing = takeVideoing;
    }

    /** The saved photos have changed. */
    public void albumRefresh() {
    }

    /** The app's language has changed: set the texts again. */
    public void changeLanguage() {
    }

    /** Recording has started. */
    public void startRecoderUI() {
    }

    /** Recording has stopped. */
    public void stopRecoderUI() {
    }

    /** The device's licence check failed: lock the controls. */
    public abstract void licCheckFiald();
}

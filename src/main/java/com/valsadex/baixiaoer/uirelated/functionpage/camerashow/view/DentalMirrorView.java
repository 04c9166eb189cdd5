/*
 * Shows a dental-mirror camera preview screen. It picks one of three layouts from the fullscreen
 * flag and the screen's shape, and wires zoom, photo/video mode, gyroscope and mirror toggles to
 * CameraManager. In fullscreen it also loads saved photos into a pager. The constructor runs init,
 * which calls initView, then initData, then initListener; the later two rely on the fields that
 * initView looks up, so that order must hold. Clicks go through onClick to private helpers. The
 * file-list callback posts message 146 to mHandler, which builds or refreshes the photo adapter.
 * Shared state is mCurrentRatio, isTakePhoto and the selected flags of the gyroscope-off and
 * mirror labels, which together decide whether mLine2 shows.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.camerashow.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.logicrelated.camera.CameraManager;
import com.valsadex.baixiaoer.logicrelated.conversionutil.DataContants;
import com.valsadex.baixiaoer.logicrelated.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.baixiaoer.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.baixiaoer.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.baixiaoer.uirelated.filenodeopen.photopreview.adapter.PhotoPreviewAdapter;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.baixiaoer.uirelated.otherabout.view.ValsadexViewPager;
import com.valsadex.baixiaoer.uirelated.otherabout.view.TransformativeImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DentalMirrorView extends BaseCameraView implements View.OnClickListener, IExplorerManagerDelegate,TransformativeImageView.onTouchCallBack {

    /**
     * Created only in fullscreen init or in albumRefresh; in the non-fullscreen layout it stays
     * null and no photo query is made.
     */
    protected FileDataAcceptAndOperation mFileDataAcceptAndOperation;
    private PhotoPreviewAdapter mPhotoPreviewAdapter;

    private ValsadexViewPager viewPager;
    private TextView mRatioTv,mSplitScreenTv, mAlbumTv,mRatioTv1x,mRatioTv2x,mRatioTv3x,mCurrentFunction,
            mGyroscopeOnTv,mGyroscopeOffTv,mMirrorOffTv,mChangeToPhotoTv,mChangeToVideoTv;
    private LinearLayout mRatioLl,mGyroscopeLl;
    private View mLine1,mLine2;
    private RelativeLayout mRatioRl,mFunctionRl,mTopbarRl,mAlbumRl,mSplitScreenRl;
    /**
     * Current zoom factor, 1, 2 or 3; the gyroscope toggles are enabled only while it is 1.
     */
    private int mCurrentRatio;

    /**
     * Created in a field initializer, so it binds to the looper of the thread that constructs this
     * view; adapter and pager updates then run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 146:
                    // The list comes from acceptFileListDataSuccful and is never null there; it
                    // may be empty.
                    List mcomparePhotoList = (List) msg.obj;
                    // The first result creates the adapter; each later result swaps the list into
                    // the existing adapter instead of making a new one.
                    if (mPhotoPreviewAdapter == null) {
                        mPhotoPreviewAdapter = new PhotoPreviewAdapter(mContext, mcomparePhotoList, true);
                        viewPager.setAdapter(mPhotoPreviewAdapter);
                    } else {
                        mPhotoPreviewAdapter.setFileNodeArray(mcomparePhotoList);
                        // The same adapter is attached again before notifyDataSetChanged, so the
                        // pager rebuilds its pages from the new list.
                        viewPager.setAdapter(mPhotoPreviewAdapter);
                        mPhotoPreviewAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    public DentalMirrorView(Context context, boolean isfullscreen, boolean gyroscop) {
        super(context);
        // Must be set before init, because every inflate and string lookup below uses mContext.
        mContext = context;
        init(isfullscreen, gyroscop);
    }

    private void init(boolean isfullscreen, boolean gyroscop) {
        initView(isfullscreen);
        initData(isfullscreen, gyroscop);
        initListener();
    }

    private void initView(boolean isfullscreen) {
        View view;
        if (!isfullscreen) {
            // INIT_SCALE_FACTOR is static, so this value applies to every TransformativeImageView
            // that reads it after this point, not only the one in this layout.
            TransformativeImageView.INIT_SCALE_FACTOR = 0.98f;
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width = display.getWidth();
            int height = display.getHeight();
            double heightToWidth = UtilTools.getRoundDecimal(height, width, 4);
            // The shape test picks the layout: a ratio of 1.78 takes the small layout, and 2.17
            // takes the regular one.
            if (heightToWidth < 1.85) {
                view = inflate(mContext, R.layout.layout_dental_mirror_small, null);
            } else {
                view = inflate(mContext, R.layout.layout_dental_mirror, null);
            }
        } else {
            TransformativeImageView.INIT_SCALE_FACTOR = 1.0f;
            view = inflate(mContext, R.layout.layout_dental_mirror_land, null);
        }
        // Clears any earlier layout so that calling initView again replaces the content rather
        // than stacking a second copy.
        removeAllViews();
        addView(view);

        // All three layouts must define every id below. camera_image must be a
        // TransformativeImageView, because initListener and the zoom methods cast mCameraShow to
        // it.
        mCameraShow = (ImageView) view.findViewById(R.id.camera_image);
        mTakePhoto = (ImageView) view.findViewById(R.id.camerashow_take_photo);
        mTakeVideoTimeRl = (RelativeLayout) view.findViewById(R.id.camerashow_take_recode_ll);
        mTakeVideoTime = (TextView) view.findViewById(R.id.camera_take_recode_time);
        mTakeVideoTimeDot = view.findViewById(R.id.camera_take_recode_dot);
        mBackBtn = (ImageView) view.findViewById(R.id.camerashow_back);
        mSetting = (ImageView) view.findViewById(R.id.camerashow_setting);
        mAlbum = (ImageView) view.findViewById(R.id.camerashow_album);
        mScreeBtn = (ImageView) view.findViewById(R.id.camerashow_split_screen);
        mRatioTv = (TextView) view.findViewById(R.id.camerashow_ratio_bt);
        mRatioLl = (LinearLayout) view.findViewById(R.id.camerashow_ratio_ll);
        mRatioTv1x = (TextView) view.findViewById(R.id.ratio_1x);
        mRatioTv2x = (TextView) view.findViewById(R.id.ratio_2x);
        mRatioTv3x = (TextView) view.findViewById(R.id.ratio_3x);
        mCurrentFunction = (TextView) view.findViewById(R.id.camerashow_take_photo_tv);
        mSplitScreenTv = (TextView) view.findViewById(R.id.camerashow_split_screen_tv);
        mAlbumTv = (TextView) view.findViewById(R.id.camerashow_album_tv);
        viewPager = (ValsadexViewPager) view.findViewById(R.id.conpare_viewpage);
        mGyroscopeOnTv = (TextView) view.findViewById(R.id.gyroscope_on_tv);
        mGyroscopeOffTv = (TextView) view.findViewById(R.id.gyroscope_off_tv);
        mMirrorOffTv = (TextView) view.findViewById(R.id.mirror_off_tv);
        mLine1 = view.findViewById(R.id.gyroscope_line1);
        mLine2 = view.findViewById(R.id.gyroscope_line2);
        mChangeToPhotoTv = (TextView) view.findViewById(R.id.camerashow_change_to_photo_model);
        mChangeToVideoTv = (TextView) view.findViewById(R.id.camerashow_change_to_video_model);
        mRatioRl = (RelativeLayout) view.findViewById(R.id.camerashow_ratio_rl);
        mFunctionRl = (RelativeLayout) view.findViewById(R.id.camerashow_function_rl_bottom);
        mGyroscopeLl = (LinearLayout) view.findViewById(R.id.camerashow_gyroscope_rl);
        mTopbarRl = (RelativeLayout) view.findViewById(R.id.camerashow_topbar);
        mAlbumRl = (RelativeLayout) view.findViewById(R.id.camerashow_album_rl);
        mSplitScreenRl = (RelativeLayout) view.findViewById(R.id.camerashow_split_screen_rl);
    }

    private void initData(boolean isfullscreen, boolean gyroscop) {
        mScreeBtn.setEnabled(true);
        mCurrentFunction.setText(Strings.getString(R.string.App_Take_Photo, mContext));
        mChangeToPhotoTv.setText(Strings.getString(R.string.App_Take_Photo, mContext));
        mChangeToVideoTv.setText(Strings.getString(R.string.App_Take_Video, mContext));
        mGyroscopeOnTv.setText(Strings.getString(R.string.App_Gyroscope_On, mContext));
        mGyroscopeOffTv.setText(Strings.getString(R.string.App_Gyroscope_Off, mContext));
        mMirrorOffTv.setText(Strings.getString(R.string.App_Mirror_Switch, mContext));
        mSplitScreenTv.setText(Strings.getString(R.string.App_Split_Screen, mContext));
        mAlbumTv.setText(Strings.getString(R.string.App_Album, mContext));
        mTakeVideoTimeRl.setVisibility(GONE);

        // Starts in photo mode; functionChange also sets isTakePhoto, which changeLanguage reads
        // later.
        functionChange(true);
        mRatioTv.bringToFront();
        mRatioLl.bringToFront();
        mCurrentRatio = 1;
        mRatioTv.setText(mCurrentRatio+"x");
        // Enables the gyroscope toggles for 1x before gyroscopeChange applies the caller's flag
        // and tells CameraManager.
        gyrocopeUnable(mCurrentRatio);
        gyroscopeChange(gyroscop);

        // Only fullscreen hides the video switch and starts the saved-photo query. The result
        // comes back through acceptFileListDataSuccful.
        if (isfullscreen) {
            mChangeToVideoTv.setVisibility(GONE);
            mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 3, 5);
            String path = AppPathInfo.getSaveCameraDataPath();
            mFileDataAcceptAndOperation.getmFileListDataSourceHandler()
                    .queryAcceptFileListForFolderPath(path, DataContants.CURRENT_SORT_TYPE, false);
            mCurrentFunction.setTextColor(getResources().getColor(R.color.apptakeaction));
            mSplitScreenTv.setTextColor(getResources().getColor(R.color.apptextblack3));
        } else {
            mCurrentFunction.setTextColor(getResources().getColor(R.color.appblack));
            mSplitScreenTv.setTextColor(getResources().getColor(R.color.appblack));
        }
        // Mirror starts unselected; mirrorChange treats the selected flag as the current toggle
        // state.
        mMirrorOffTv.setSelected(false);
    }

    /**
     * Only the zoom, mode, gyroscope and mirror controls are registered here. Double taps on the
     * preview reach onDoubleClickCallBack through the touch callback.
     */
    private void initListener() {
        mRatioTv.setOnClickListener(this);
        mRatioTv1x.setOnClickListener(this);
        mRatioTv2x.setOnClickListener(this);
        mRatioTv3x.setOnClickListener(this);
        mChangeToPhotoTv.setOnClickListener(this);
        mChangeToVideoTv.setOnClickListener(this);
        mGyroscopeOnTv.setOnClickListener(this);
        mGyroscopeOffTv.setOnClickListener(this);
        mMirrorOffTv.setOnClickListener(this);
        ((TransformativeImageView) mCameraShow).setOnTouchCallBack(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id, so any view given this listener whose id is not listed here is
        // silently ignored.
        switch (view.getId()) {
            case R.id.camerashow_ratio_bt:
                showChangeRatioView();
                break;
            case R.id.ratio_1x:
                ratioChange(1);
                break;
            case R.id.ratio_2x:
                ratioChange(2);
                break;
            case R.id.ratio_3x:
                ratioChange(3);
                break;
            case R.id.camerashow_change_to_photo_model:
                functionChange(true);
                break;
            case R.id.camerashow_change_to_video_model:
                functionChange(false);
                break;
            case R.id.gyroscope_on_tv:
                gyroscopeChange(true);
                break;
            case R.id.gyroscope_off_tv:
                gyroscopeChange(false);
                break;
            case R.id.mirror_off_tv:
                mirrorChange();
                break;
            default:
                break;
        }
    }


    @Override
    public void onClickCallBack() {

    }

    /**
     * A double tap on the preview does the same as picking 1x: it closes the zoom picker, resets
     * the scale and re-enables the gyroscope toggles.
     */
    @Override
    public void onDoubleClickCallBack() {
        mRatioLl.setVisibility(GONE);
        mRatioTv.setVisibility(View.VISIBLE);
        mCurrentRatio = 1;
        mRatioTv.setText(mCurrentRatio+"x");
        ((TransformativeImageView)mCameraShow).scaleSmale(mCurrentRatio);
        gyrocopeUnable(mCurrentRatio);
    }

    @Override
    public void acceptFileListDataSuccful(List<FileNode> fileNodes) {
        // Logs only the count of returned nodes.
        Log.d("devlog", "fileNodes:" + fileNodes.size());
        List photoList = null;
        // Photos are used only when the query returned nodes and the manager holds photos;
        // otherwise an empty list is sent, so the pager is cleared rather than left stale.
        if(fileNodes.size()>0 && mFileDataAcceptAndOperation.getmFileNodeArrayManager().getmPhotoFileList().size()>0){
            photoList = mFileDataAcceptAndOperation.getmFileNodeArrayManager().getmPhotoFileList();
            // Sorting the manager's list in place and then reversing it yields descending natural
            // order of FileNode.
            Collections.sort(photoList);
            Collections.reverse(photoList);
        }else{
            photoList = new ArrayList<>();
        }
        // Posted through mHandler so that the adapter and pager are touched on the handler's
        // thread, not on the thread that delivered this callback.
        mHandler.sendMessage(mHandler.obtainMessage(146, photoList));
    }

    @Override
    public void acceptFileListDataError(int errorcode) {

    }

    @Override
    public void operationSuccful(int filenodeOperationType) {

    }

    @Override
    public void operationError(int filenodeOperationType, int errorcode) {

    }

    /**
     * Reloads every label set in initData with the current language.
     */
    @Override
    public void changeLanguage() {
        super.changeLanguage();
        mGyroscopeOnTv.setText(Strings.getString(R.string.App_Gyroscope_On, mContext));
        mGyroscopeOffTv.setText(Strings.getString(R.string.App_Gyroscope_Off, mContext));
        mSplitScreenTv.setText(Strings.getString(R.string.App_Split_Screen, mContext));
        mAlbumTv.setText(Strings.getString(R.string.App_Album, mContext));
        mChangeToPhotoTv.setText(Strings.getString(R.string.App_Take_Photo, mContext));
        mChangeToVideoTv.setText(Strings.getString(R.string.App_Take_Video, mContext));
        mMirrorOffTv.setText(Strings.getString(R.string.App_Mirror_Switch, mContext));

        // The current-function label follows the mode last chosen through functionChange.
        if (isTakePhoto) {
            mCurrentFunction.setText(Strings.getString(R.string.App_Take_Photo, mContext));
        } else {
            mCurrentFunction.setText(Strings.getString(R.string.App_Take_Video, mContext));
        }
    }

    @Override
    public void albumRefresh() {
        super.albumRefresh();
        // Requeries only once an adapter exists, which happens only after a fullscreen query has
        // delivered results. Each refresh builds a new FileDataAcceptAndOperation bound to this
        // delegate.
        if (mPhotoPreviewAdapter != null) {
            mFileDataAcceptAndOperation = new FileDataAcceptAndOperation(this, 3, 5);
            String path = AppPathInfo.getSaveCameraDataPath();
            mFileDataAcceptAndOperation.getmFileListDataSourceHandler()
                    .queryAcceptFileListForFolderPath(path, DataContants.CURRENT_SORT_TYPE, false);
        }
    }

    /**
     * 照相模式切换
     * @param isPhoto
     */
    private void functionChange(boolean isPhoto){
        // Shows only the switch to the other mode: video mode shows the photo switch, and photo
        // mode shows the video switch.
        if(!isPhoto){
            mCurrentFunction.setText(Strings.getString(R.string.App_Take_Video, mContext));
            mTakePhoto.setImageResource(R.drawable.ic_take_video);
            mChangeToPhotoTv.setVisibility(View.VISIBLE);
            mChangeToVideoTv.setVisibility(GONE);
        }else{
            mCurrentFunction.setText(Strings.getString(R.string.App_Take_Photo, mContext));
            mTakePhoto.setImageResource(R.drawable.ic_take_photo);
            mChangeToPhotoTv.setVisibility(GONE);
            mChangeToVideoTv.setVisibility(View.VISIBLE);
        }
        // Recorded last so that changeLanguage and the base class see the mode that was just
        // applied.
        isTakePhoto = isPhoto;
    }

    /**
     * 显示放大缩小视图
     */
    private void showChangeRatioView(){
        // Swaps the compact zoom label for the three-option picker; ratioChange and
        // onDoubleClickCallBack swap them back.
        mRatioTv.setVisibility(GONE);
        mRatioLl.setVisibility(View.VISIBLE);
        // Highlights only the option matching mCurrentRatio; a value other than 1, 2 or 3 would
        // leave all three unhighlighted.
        switch (mCurrentRatio){
            case 3:
                mRatioTv3x.setBackgroundResource(R.drawable.ic_ratio_bg);
                mRatioTv1x.setBackground(null);
                mRatioTv2x.setBackground(null);
                break;
            case 2:
                mRatioTv2x.setBackgroundResource(R.drawable.ic_ratio_bg);
                mRatioTv1x.setBackground(null);
                mRatioTv3x.setBackground(null);
                break;
            case 1:
                mRatioTv1x.setBackgroundResource(R.drawable.ic_ratio_bg);
                mRatioTv2x.setBackground(null);
                mRatioTv3x.setBackground(null);
                break;
        }
    }

    /**
     * 放大缩小功能
     * @param ratio
     */
    private void ratioChange(int ratio){
        // Closes the picker, stores and shows the new factor, for example "2x", then scales the
        // preview and updates the gyroscope toggles.
        mRatioLl.setVisibility(GONE);
        mRatioTv.setVisibility(View.VISIBLE);
        mCurrentRatio = ratio;
        mRatioTv.setText(mCurrentRatio+"x");
        ((TransformativeImageView)mCameraShow).scaleSmale(mCurrentRatio);
        gyrocopeUnable(mCurrentRatio);
    }

    private void gyrocopeUnable(int ratio){
        // The gyroscope toggles can be used only at 1x; at 2x or 3x both are disabled but keep
        // their last highlight.
        if(ratio==1){
            mGyroscopeOnTv.setEnabled(true);
            mGyroscopeOffTv.setEnabled(true);
        }else{
            mGyroscopeOnTv.setEnabled(false);
            mGyroscopeOffTv.setEnabled(false);
        }
    }

    /**
     * 陀螺仪开关
     * @param isOn
     */
    private void gyroscopeChange(boolean isOn){
        // mLine2 shows only when the gyroscope is on and the mirror label is not selected, the
        // same rule mirrorChange applies from the other side.
        if(isOn){
            mGyroscopeOnTv.setBackgroundResource(R.drawable.ic_gyroscope_switch_select_bg);
            mGyroscopeOffTv.setBackground(null);
            // The selected flag of the off label is what mirrorChange reads to tell whether the
            // gyroscope is off.
            mGyroscopeOffTv.setSelected(false);
            CameraManager.getInstance().gyroscopeSwitch(true);
            mLine1.setVisibility(GONE);
            mLine2.setVisibility(mMirrorOffTv.isSelected()?GONE : VISIBLE);
        }else{
            mGyroscopeOffTv.setBackgroundResource(R.drawable.ic_gyroscope_switch_select_bg);
            mGyroscopeOnTv.setBackground(null);
            mGyroscopeOffTv.setSelected(true);
            CameraManager.getInstance().gyroscopeSwitch(false);
            // mLine1 is hidden in both branches; of the methods here, only licCheckFiald shows it.
            mLine1.setVisibility(GONE);
            mLine2.setVisibility(GONE);
        }
        // Stored in the inherited field so that code outside this class can read the current
        // gyroscope state.
        mGyroscopeSwitch = isOn;
    }

    /**
     * 镜像开关
     */
    private void mirrorChange(){
        // Selected means the label is highlighted and mirrorSwitch(false) was last sent. Starting
        // unselected, the first click sends false and highlights the label; the second click sends
        // true and clears the highlight.
        boolean mirror_switch = mMirrorOffTv.isSelected();
        if(mirror_switch){
            CameraManager.getInstance().mirrorSwitch(true);
            mMirrorOffTv.setBackground(null);
            // Restores the divider only if the gyroscope is on, matching the rule in
            // gyroscopeChange.
            mLine2.setVisibility(mGyroscopeOffTv.isSelected()? GONE : VISIBLE);
        }else{
            CameraManager.getInstance().mirrorSwitch(false);
            mMirrorOffTv.setBackgroundResource(R.drawable.ic_gyroscope_switch_select_bg);
            mLine2.setVisibility(GONE);
        }
        // Flipped after the branch, because the branch needs the state as it was before the click.
        mMirrorOffTv.setSelected(!mirror_switch);
    }

    @Override
    public void startRecoderUI() {
        super.startRecoderUI();
        // Recording always starts at 1x: the label, the gyroscope toggles and the preview scale
        // are all reset before the controls are hidden.
        mCurrentRatio = 1;
        mRatioTv.setText(mCurrentRatio+"x");
        gyrocopeUnable(mCurrentRatio);
        ((TransformativeImageView)mCameraShow).scaleSmale(mCurrentRatio);
        // Hides settings, zoom, gyroscope, album and split-screen controls while recording.
        mSetting.setVisibility(GONE);
        mRatioRl.setVisibility(GONE);
        mGyroscopeLl.setVisibility(GONE);
        mChangeToPhotoTv.setVisibility(GONE);
        mAlbumRl.setVisibility(GONE);
        mSplitScreenRl.setVisibility(GONE);
    }

    @Override
    public void stopRecoderUI() {
        // Restores the controls hidden by startRecoderUI after the base class's own handling.
        super.stopRecoderUI();
        mSetting.setVisibility(VISIBLE);
        mRatioRl.setVisibility(VISIBLE);
        mGyroscopeLl.setVisibility(VISIBLE);
        mChangeToPhotoTv.setVisibility(VISIBLE);
        mAlbumRl.setVisibility(VISIBLE);
        mSplitScreenRl.setVisibility(VISIBLE);
    }

    @Override
    public void licCheckFiald() {
        // Greys out and makes unclickable the capture, settings, album and split-screen buttons
        // and the toggles. No method shown here makes them clickable again.
        mTakePhoto.setImageResource(R.drawable.ic_take_photo_unclick);
        mTakePhoto.setClickable(false);
        mSetting.setImageResource(R.drawable.ic_setting_icon_unclick);
        mSetting.setClickable(false);
        mAlbum.setImageResource(R.drawable.ic_album_icon_unclick);
        mAlbum.setClickable(false);
        mScreeBtn.setImageResource(R.drawable.ic_split_screen_icon_unclick);
        mScreeBtn.setClickable(false);

        mGyroscopeOnTv.setBackground(null);
        mGyroscopeOnTv.setClickable(false);
        mGyroscopeOffTv.setBackground(null);
        mGyroscopeOffTv.setClickable(false);
        mMirrorOffTv.setBackground(null);
        mMirrorOffTv.setClickable(false);
        mChangeToPhotoTv.setClickable(false);
        mChangeToVideoTv.setClickable(false);
        mRatioTv.setClickable(false);
        // The gyroscope divider is forced visible once the toggle highlights are cleared.
        mLine1.setVisibility(View.VISIBLE);
    }
}

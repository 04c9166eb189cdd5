/*
 * Adapts the wifination native camera library to the ICameraProgramme interface and reports
 * results to a CameraEventObserver, always passing the constant 2 as the last argument except for
 * photo and video results. connectDev registers this object on EventBus and starts the native
 * stream. Native status codes then arrive through setStatus and set mIsOnline, which gates the
 * frames delivered by the ReviceBMP event. The GetWifiInfoData event fills the model and firmware
 * version, and ReadDataFromFlash parses the flash license and checks it against that model, so a
 * check that runs before GetWifiInfoData uses an empty model string. Photo and video work runs on
 * new threads and reports through sendAllTakePhotoRecoder2FWObserver.
 */
package com.valsadex.baixiaoer.logicrelated.camera.lexin;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.valsadex.baixiaoer.logicrelated.camera.CameraEventObserver;
import com.valsadex.baixiaoer.logicrelated.camera.ICameraProgramme;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.Constant;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.FileUtil;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.UtilTools;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.media.OperateLocalMedia;
import com.valsadex.baixiaoer.uirelated.otherabout.logmanage.LogWD;
import com.jni.AOADeviceHandle.AOADeviceCameraConfig;
import com.jni.AOADeviceHandle.AOADeviceCameraData;
import com.jni.AOADeviceHandle.AOADeviceFirmInfo;
import com.jni.UStorageDeviceModule;
import com.joyhonest.wifination.wifination;

import java.io.File;
import java.util.Arrays;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class LexinCamera implements ICameraProgramme {
    private Context mContext;
    private String currentSsid;
    private String mFirmwareVersion;
    private boolean mIsOnline = false;
    /**
     * Volatile because startVideoRecoder's thread writes it and stopVideoRecoder's thread reads
     * it; it stays empty until a recording has been started.
     */
    private volatile String mVideoSavePath = "";
    private String mModel = "";
    private String mSn = "";
    private static final int LEXIN_INIT = 111;
    private int maxInitIndex = 5;
    private int mCurrentIndex = 0;
    private CameraEventObserver mCameraEventObserver;
    /**
     * True between connectDev and disconnectDev; it lets connectDev stop a running native session
     * before it initialises a new one.
     */
    private boolean LexinRun = false;
    /**
     * Only logs the thread id when a LEXIN_INIT message is dispatched; any other message is
     * ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void dispatchMessage(Message message) {
            if (message.what == LEXIN_INIT) {
                LogWD.writeMsg(this, 2, "handler msg LEXIN_INIT  开始处理初始化线程： 当前线程id:  "
                        + android.os.Process.myTid());
                Log.d("camtrace", "handler msg LEXIN_INIT  开始处理初始化线程   当前线程id:  "
                        + android.os.Process.myTid());
            }
        }
    };

    public LexinCamera(CameraEventObserver cameraEventObserver) {
        mCameraEventObserver = cameraEventObserver;
    }

    @Override
    public void initProgrammeSdk(Context context) {
        mContext = context;
        connectDev();
    }

    @Override
    public void resetConnect2DevChange() {
        connectDev();
    }

    /**
     * Also used for reconnects. A running session is stopped and given 200 ms before naInit, so
     * that initialisation starts from a stopped stream. Configuration is applied in order: gsensor
     * parameters before naInit, square and mirror after it, then gyroscope setup.
     */
    private void connectDev() {
        Log.d("camtrace", "乐信设备初始化");
        LogWD.writeMsg(this, 2, "乐信设备初始化");
        EventBus.getDefault().register(this);
        wifination.appContext = mContext;
        wifination.naSetRevBmp(true);
        if (LexinRun) {
            wifination.naStopRecord_All();
            wifination.naStop();
            SystemClock.sleep(200);
        }
        wifination.naSetGsensorPara(10, 2.0F);
        wifination.naInit("");
        wifination.naSetsquare(true);
        wifination.naSetMirror(true);
        initGyroscope();
        LexinRun = true;

    }

    @Override
    public void disconnectDev() {
        // Only stops the stream and recordings. The EventBus registration and the UDP reader stay
        // active until release is called.
        if (LexinRun) {
            wifination.naStopRecord_All();
            wifination.naStop();
            LexinRun = false;
        }
    }

    /**
     * Turns on rotation, circular mode and the sensor, then starts reading UDP on port 20001.
     * releaseGyroscope undoes these steps.
     */
    private void initGyroscope() {
        wifination.naSetEnableRotate(true);
        wifination.naSetCircul(true);
        wifination.naSetSensor(true);
        wifination.naStartReadUdp(20001);

    }

    /**
     * Native status codes: 1 device found, 2 online, 3 going online failed, 4 dropped, 5 socket
     * could not be created. Only 2 and 4 change the online state, and other values are ignored.
     */
    @Override
    public void setStatus(int mysock, int val) {
        switch (val) {
            case 1:
                LogWD.writeMsg(this, 8, "底层回调状态   发现设备");
                break;
            case 5:
                LogWD.writeMsg(this, 8, "底层回调状态   底层不能创建Socket的错误");
                break;
            case 4:
                LogWD.writeMsg(this, 8, "底层回调状态   设备掉线");
                Log.d("camtrace", "乐信掉线");
                cameraOnlineOrOffline(false);
                break;
            case 2:
                LogWD.writeMsg(this, 8, "底层回调状态   设备上线成功");
                Log.d("camtrace", "乐信上线");
                cameraOnlineOrOffline(true);
                // After the device comes online, asks the native layer for the RTSP status.
                wifination.naGetGP_RTSP_Status();
                break;
            case 3:
                LogWD.writeMsg(this, 8, "底层回调状态   设备上线失败");
                break;
        }
    }

    /**
     * Toggles the same three flags that initGyroscope sets, but leaves the UDP reader unchanged.
     */
    public void naSetCircul(boolean stat) {
        wifination.naSetEnableRotate(stat);
        wifination.naSetCircul(stat);
        wifination.naSetSensor(stat);
    }

    public void mirrorSwitch(boolean stat) {
        wifination.naSetMirror(stat);

    }

    private void releaseGyroscope() {
        wifination.naStopReadUdp();
        wifination.naSetSensorA(false);
        wifination.naSetEnableRotate(false);
        wifination.naSetCircul(false);
    }

    /**
     * Does not clear LexinRun, so a later connectDev still runs its stop-and-wait step.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        releaseGyroscope();
        wifination.naStopRecord_All();
        wifination.naStop();
        SystemClock.sleep(200);
    }

    @Override
    public void cameraOnlineOrOffline(boolean isOnline) {
        this.mIsOnline = isOnline;
        mCameraEventObserver.cameraOnlineOrOffline(isOnline, 2);
    }

    @Override
    public void licenseCheck() {
        LogWD.writeMsg(this, 16, "licenseCheck");
        Log.d("camtrace", "licenseCheck start");
        wifination.naReadDataFromFlash();
    }

    @Override
    public void showBitmap(Bitmap cBitmap) {
        mCameraEventObserver.sendAllEventResponse2ShowBitmapObserver(cBitmap, 2);
    }

    /**
     * Reports values collected by the GetWifiInfoData and ReadDataFromFlash events. Before those
     * events, the version is null and the model and serial are empty. Success is always reported
     * as true.
     */
    @Override
    public void acceptFwInfo() {
        AOADeviceFirmInfo aoaDeviceFirmInfo = new AOADeviceFirmInfo();
        aoaDeviceFirmInfo.SetfwVersion(mFirmwareVersion);
        aoaDeviceFirmInfo.SetmodelName(mModel);
        aoaDeviceFirmInfo.Setsn(mSn);
        mCameraEventObserver.sendAllEventResponse2FWObserver(true, aoaDeviceFirmInfo, 2);
    }

    @Override
    public void takePhoto(final Bitmap currentBitmap) {
        LogWD.writeMsg(this, 16, "take photo");
        UtilTools.playTakePhotoAudio(mContext);
        new Thread() {
            @Override
            public void run() {
                boolean isSaveSuccessful = false;
                if (currentBitmap != null) {
                    isSaveSuccessful = isSavePhotoSuccful(currentBitmap);
                }
                mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(isSaveSuccessful, "", 1);
            }
        }.start();
    }

    /**
     * The name comes from a millisecond timestamp with colons replaced by underscores. An empty
     * file is created first and the bitmap is then written into it. The media database is updated
     * after every write attempt that follows a successful create. Any exception gives false.
     */
    private boolean isSavePhotoSuccful(Bitmap currentBitmap) {
        boolean isSaveSuccessful = false;
        try {
            String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis());
            String savePhotoTime = time.replace(":", "_");
            String photoPathString = AppPathInfo.getSaveCameraDataPath();
            File fileDirectory = new File(photoPathString);
            if (!fileDirectory.exists()) {
                UtilTools.createFolderInSdcard(photoPathString);
            }
            String savePath = photoPathString + File.separator
                    + "Photo_" + savePhotoTime + Constant.SAVE_PHOTO_SUFFIX;
            LogWD.writeMsg(this, 16, "take photo savePath: " + savePath);
            isSaveSuccessful = UtilTools.createFileInfSdcard(savePath);
            LogWD.writeMsg(this, 16, "take photo creat savePath: " + isSaveSuccessful);
            if (isSaveSuccessful) {
                isSaveSuccessful = FileUtil.bytesToImageBitmap(currentBitmap, savePath);
                OperateLocalMedia.getInstance().updateMediaSqlite(mContext, savePath);
            }
            LogWD.writeMsg(this, 16, "take photo save: " + isSaveSuccessful);
        } catch (Exception e) {
            e.printStackTrace();
            isSaveSuccessful = false;
        }
        return isSaveSuccessful;
    }

    @Override
    public void startVideoRecoder() {
        // Builds Video_<timestamp>.mp4 in the camera data folder and stores the path for
        // stopVideoRecoder, then starts native recording with argument 3.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String time = UtilTools.getMsecTimeFromLong(System.currentTimeMillis());
                String saveVideoTime = time.replace(":", "_");
                String videoPathString = AppPathInfo.getSaveCameraDataPath();
                String videoPath = videoPathString + File.separator
                        + "Video_" + saveVideoTime + ".mp4";
                mVideoSavePath = videoPath;
                LogWD.writeMsg(this, 16, "takevideo savePath: " + videoPath);
                wifination.naStartRecord(videoPath, 3);
                LogWD.writeMsg(this, 16, "乐信方案 开始录制");
            }
        }).start();
    }

    @Override
    public void stopVideoRecoder() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Recording is stopped before the path is registered with the media database, so
                // the file is finished first. Success is always reported as true.
                wifination.naStopRecord_All();
                //结束录像后再进行
                OperateLocalMedia.getInstance().updateMediaSqlite(mContext, mVideoSavePath);
                LogWD.writeMsg(this, 16, "乐信方案 结束录制");
                mCameraEventObserver.sendAllTakePhotoRecoder2FWObserver(true, "", 2);
            }
        }).start();
    }

    /**
     * 读取设备flash中的license数据并校验
     *
     * @param rec
     */
    @Subscriber(tag = "ReadDataFromFlash")
    private void ReadDataFromFlash(byte[] rec) {
        LogWD.writeMsg(this, 16, "licenseCheck ReadDataFromFlash");
        Log.d("camtrace", "licenseCheck ReadDataFromFlash");
        if (rec != null) {
            byte[] lic;
            // The license is 97 bytes and starts with 0x76. If the read already begins with 0x76,
            // the first 97 bytes are taken. Otherwise 96 bytes are shifted right by one behind a
            // new 0x76. copyOfRange zero-fills when rec is shorter, and an empty rec throws at
            // rec[0].
            if (rec[0] == 0x76) {//第一位已是0x76
                lic= Arrays.copyOfRange(rec, 0, 96 + 1);//包含首尾0-96
            } else {
                lic = new byte[96 + 1];
                lic[0] = 0x76;
                byte[] arrays = Arrays.copyOfRange(rec, 0, 96);//包含首尾0-95
                System.arraycopy(arrays, 0, lic, 1, arrays.length);
            }
            // Indices 0-3 go to head, 4-88 to model (85 bytes) and 89-96 to tail. Because lic
            // always has 97 bytes, the break is never reached.
            byte model[] = new byte[88 - 4 + 1];
            String head = "";
            String tail = "";
            for (int i = 0; i < lic.length; i++) {
                if (i <= 3) {
                    head += (char) lic[i];
                } else if (i <= 88) {
                    model[i - 4] = lic[i];
                } else if (i <= 96) {
                    tail += (char) lic[i];
                } else {
                    break;
                }

            }
            // The last 8 license bytes, each cast to a char, become the serial reported by
            // acceptFwInfo.
            mSn = tail;
            boolean licenseCheck = wifiLicenseCheck(lic, mModel);
            Log.d("camtrace", "license校验结果:" + (licenseCheck) + "  lic:" + lic.toString() + "  lic.length:" + lic.length);
            LogWD.writeMsg(this, 2, "license校验结果: " + (licenseCheck) + "  lic:" + lic.toString() + "  lic.length:" + lic.length);
            // Set for every non-null read, whatever the check result.
            FunctionSwitch.isCheckError = true;
            mCameraEventObserver.sendAllEventResponse2LicenseCheckObserver(licenseCheck, 2);
        } else {
            LogWD.writeMsg(this, 2, "licenseCheckCommand： = false");
            mCameraEventObserver.sendAllEventResponse2LicenseCheckObserver(false, 2);
        }
    }

    /**
     * 执行licence的校验
     *
     * @param lic
     * @param checkString
     * @return
     */
    private boolean wifiLicenseCheck(byte[] lic, String checkString) {
        UStorageDeviceModule devModule = UStorageDeviceModule.getInstance();
        // The native checker receives the whole 97-byte license and the model string from
        // GetWifiInfoData; a result of 0 passes and any other code fails.
        int code = devModule.gStorageCommandHandle.checkLic10(lic, lic.length, checkString);
        Log.d("camtrace", "license校验结果  code : " + code);
        return code == 0;
    }

    /**
     * 接收设备传来的图像，在线时显示
     *
     * @param bitmap
     */
    @Subscriber(tag = "ReviceBMP")
    private void ReviceBMP(Bitmap bitmap) {
        // Flushes with argument 2 for every frame before the online test, so frames received while
        // offline are still flushed but not shown.
        UStorageDeviceModule.getInstance().gStorageCommandHandle.caPicFlush(2);
        LogWD.writeMsg(this, 2, "ReviceBMP mIsOnline: " + mIsOnline);
        if (mIsOnline) {
            showBitmap(bitmap);
        }
    }

    @Subscriber(tag = "GetWifiInfoData")
    private void GetWifiInfoData(byte[] devs) {
        // Byte 33 holds the version. It becomes a two-digit hex string and is parsed back as
        // decimal text, so 0x1A gives "1a", then 26, then "26". devs needs at least 34 bytes.
        String verString = Integer.toHexString(devs[33] & 0xFF);
        mFirmwareVersion = verString.length() < 2 ? "0" + verString : verString;
        Integer ver = Integer.valueOf(mFirmwareVersion, 16);
        mFirmwareVersion = "" + ver;
        // Bytes 17 to 31 (15 bytes, end exclusive) are cast to chars and uppercased. Zero bytes
        // stay in the string as NUL characters.
        byte[] strArray = Arrays.copyOfRange(devs, 17, 32);
        mModel = "";
        for (int i = 0; i < strArray.length; i++) {
            mModel += (char) strArray[i];
        }
        mModel = mModel.toUpperCase();
        LogWD.writeMsg(this, 2, "model: " + mModel);
    }

    /**
     * 角度回调函数
     *
     * @param value
     */
    @Subscriber(tag = "OnGetAngle")
    private void OnGetAngle(Float value) {
    }

    public boolean ismIsOnline() {
        // Every query is logged at level 8.
        LogWD.writeMsg(this, 8, "ismIsOnline： " + mIsOnline);
        return mIsOnline;
    }

    /**
     * bytes转换成hex
     *
     * @param bytes
     * @return
     */
    public static String bytesToHex(byte[] bytes) {
        // Each byte is masked to 0-255 and zero-padded to two lowercase digits, so {0x0F, (byte)
        // 0xA0} gives "0fa0".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2) {
                sb.append(0);
            }
            sb.append(hex);
        }
        return sb.toString();
    }


    /**
     * hex转换成string
     *
     * @param hexStr
     * @return
     */
    public static String hexStr2Str(String hexStr) {
        // Only uppercase digits are found. A lowercase digit gives indexOf -1, so "4A" gives 74
        // ('J') but "4a" gives 63 ('?'). An odd trailing character is dropped by the halving, and
        // the bytes are decoded with the platform default charset.
        String hexDigits = "0123456789ABCDEF";
        char[] hexs = hexStr.toCharArray();
        byte[] bytes = new byte[hexStr.length() / 2];
        int n;
        for (int i = 0; i < bytes.length; i++) {
            n = hexDigits.indexOf(hexs[2 * i]) * 16;
            n += hexDigits.indexOf(hexs[2 * i + 1]);
            bytes[i] = (byte) (n & 0xff);
        }
        return new String(bytes);
    }

    /*******************************************************************************************
     *
     *                  乐讯摄像机设备，不需要实现的方法
     *
     ********************************************************************************************/

    @Override
    public void setData(int what, AOADeviceCameraData cameraData) {

    }

    /**
     * These interface callbacks are left empty, so battery, long-use, gyroscope angle, resolution,
     * key and threshold events are accepted and ignored for this device.
     */
    @Override
    public void sendLowerBattery(int power) {

    }

    @Override
    public void sendBatteryAndChargingStatus(int power, float mV, int isCharge) {

    }

    @Override
    public void sendLongTimePrompt(boolean longTimeUse) {

    }

    @Override
    public void gyroscopeChangeAngle(float leftAngle, float rightAngle) {

    }

    @Override
    public void resolutionSet(AOADeviceCameraConfig ainitConfig) {

    }

    @Override
    public void acceptKeyPressStatus(int keyValue) {

    }

    @Override
    public void acceptResolutionList() {

    }

    @Override
    public void acceptCurrentResolution() {

    }

    @Override
    public void acceptThreshold(int value) {

    }
}

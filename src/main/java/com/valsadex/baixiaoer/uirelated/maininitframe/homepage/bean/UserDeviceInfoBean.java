/*
 * A plain holder of one bound device's fields, filled through its setters and read by the home
 * page's adapter. Until set, the fields are 0, null or false.
 */
package com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean;

/**
 * A bound device, and whether it is the one on the current Wi-Fi.
 */
public class UserDeviceInfoBean {
    private int mDeviceType;
    private String mDeviceSsid;
    private String mDeviceSn;
    private String mModleName;
    /**
     * The adapter shows this text as the device's name.
     */
    private String mDisplayName;
    /**
     * The adapter uses this flag for both the status text and the selected state of the status
     * view.
     */
    private boolean mDeviceStatus;

    public int getmDeviceType() {
        return mDeviceType;
    }

    public void setmDeviceType(int mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public String getmDeviceSsid() {
        return mDeviceSsid;
    }

    public void setmDeviceSsid(String mDeviceSsid) {
        this.mDeviceSsid = mDeviceSsid;
    }

    public String getmDeviceSn() {
        return mDeviceSn;
    }

    public void setmDeviceSn(String mDeviceSn) {
        this.mDeviceSn = mDeviceSn;
    }

    public String getmModleName() {
        return mModleName;
    }

    public void setmModleName(String mModleName) {
        this.mModleName = mModleName;
    }

    public String getmDisplayName() {
        return mDisplayName;
    }

    public void setmDisplayName(String mDisplayName) {
        this.mDisplayName = mDisplayName;
    }

    /** True when the device is on the current Wi-Fi. */
    public boolean ismDeviceStatus() {
        return mDeviceStatus;
    }

    /**
     * A change made here shows on the grid only after the adapter is told its data changed, for
     * example through setmDeviceList.
     */
    public void setmDeviceStatus(boolean mDeviceStatus) {
        this.mDeviceStatus = mDeviceStatus;
    }
}

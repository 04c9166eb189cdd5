/*
 * Feeds the home page's device grid from a list of UserDeviceInfoBean. The count and the items are
 * read straight from the held list. getView fills a recycled or newly inflated item_user_device
 * view with the device's name and a localised status text. The list is held by reference, so
 * callers hand over a new list through setmDeviceList to have it shown.
 */
package com.valsadex.baixiaoer.uirelated.maininitframe.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;

import java.util.List;

/**
 * The home page's grid of bound devices: each shows its display name and whether it is connected.
 */
public class UserDeviceAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Must not be null: getCount and getView read it without a check.
     */
    private List<UserDeviceInfoBean> mDeviceList;

    public UserDeviceAdapter(Context context, List<UserDeviceInfoBean> deviceList) {
        mContext = context;
        mDeviceList = deviceList;
    }

    /**
     * notifyDataSetChanged makes the attached grid call getCount and getView again; without it the
     * old rows stay on screen.
     */
    public void setmDeviceList(List<UserDeviceInfoBean> deviceList) {
        mDeviceList = deviceList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view still shows its previous device, which is safe only because every field
        // below is overwritten for the current one.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_device, parent, false);
        }
        UserDeviceInfoBean device = mDeviceList.get(position);
        ((TextView) convertView.findViewById(R.id.item_device_name)).setText(device.getmDisplayName());
        TextView status = convertView.findViewById(R.id.item_device_status);
        status.setText(Strings.getString(device.ismDeviceStatus()
                ? R.string.App_Device_Connected : R.string.App_Device_Disconnected, mContext));
        // The selected state is set to true or false on every call, so a state-list colour or
        // drawable in the layout can style connected devices, and recycled views are reset.
        status.setSelected(device.ismDeviceStatus());
        return convertView;
    }
}

/*
 * SQLite store of bound devices, one row per Wi-Fi SSID. The open helper creates the table on
 * first use. Reads go through query, which maps each row to a UserDeviceInfoBean in rowid order.
 * Writes either upsert by SSID or delete by SSID. Each call opens the database when it needs it;
 * constructing the helper does not open it.
 */
package com.valsadex.baixiaoer.logicrelated.database.bandingdevice;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.bean.UserDeviceInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The bound devices, one row per device keyed by its Wi-Fi SSID.
 */
public class BindingDeviceDataBaseManager extends SQLiteOpenHelper {
    private static final String TABLE = "binding_device";

    public BindingDeviceDataBaseManager(Context context) {
        // Version 1; onUpgrade does nothing, so raising the version leaves the table as it is.
        super(context, "binding_device.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // ssid is the primary key, so two devices can't share an SSID row; saveBindingDeviceInfo
        // relies on this when it updates before inserting.
        db.execSQL("CREATE TABLE " + TABLE + " (ssid TEXT PRIMARY KEY, type INTEGER, sn TEXT,"
                + " model_name TEXT, display_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public List<UserDeviceInfoBean> acceptAllBindingDevice() {
        return query(null, null);
    }

    public UserDeviceInfoBean acceptBindDeviceInfoFromSsid(String ssid) {
        List<UserDeviceInfoBean> devices = query("ssid = ?", new String[]{ssid});
        // Returns null when no row has this SSID; the primary key allows at most one match.
        return devices.isEmpty() ? null : devices.get(0);
    }

    /** Updates the row of the device's SSID, or inserts one when there is none. */
    public void saveBindingDeviceInfo(UserDeviceInfoBean device) {
        ContentValues values = new ContentValues();
        values.put("ssid", device.getmDeviceSsid());
        values.put("type", device.getmDeviceType());
        values.put("sn", device.getmDeviceSn());
        values.put("model_name", device.getmModleName());
        values.put("display_name", device.getmDisplayName());
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows it changed, and 0 means no row had this SSID, so a new
        // one is inserted. For example, saving the same SSID twice inserts once, then updates that
        // same row.
        if (db.update(TABLE, values, "ssid = ?", new String[]{device.getmDeviceSsid()}) == 0) {
            db.insert(TABLE, null, values);
        }
    }

    public void deleteDevUserInfoFromUserId(String ssid) {
        // The argument is matched against the ssid column; an unknown SSID deletes nothing.
        getWritableDatabase().delete(TABLE, "ssid = ?", new String[]{ssid});
    }

    private List<UserDeviceInfoBean> query(String selection, String[] args) {
        List<UserDeviceInfoBean> devices = new ArrayList<>();
        // Ordered by rowid, so devices come back in the order they were first inserted, and an
        // update keeps its place. try-with-resources closes the cursor even if a column lookup
        // throws.
        try (Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                UserDeviceInfoBean device = new UserDeviceInfoBean();
                // getColumnIndexOrThrow throws when a column is missing instead of returning -1.
                device.setmDeviceSsid(cursor.getString(cursor.getColumnIndexOrThrow("ssid")));
                device.setmDeviceType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
                device.setmDeviceSn(cursor.getString(cursor.getColumnIndexOrThrow("sn")));
                device.setmModleName(cursor.getString(cursor.getColumnIndexOrThrow("model_name")));
                device.setmDisplayName(cursor.getString(cursor.getColumnIndexOrThrow("display_name")));
                devices.add(device);
            }
        }
        return devices;
    }
}

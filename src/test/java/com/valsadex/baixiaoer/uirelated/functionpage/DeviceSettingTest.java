/*
 * Drives the device settings screen through Robolectric for one bound device: the name and
 * firmware fields, the rename dialog with its input filtering, and unbinding. currentDevice runs
 * before each test and binds the SSID, then makes it the current device, so the screen, the
 * database lookups through bound(SSID) and the unbind button all refer to the same row. The rename
 * helpers open the dialog by clicking the name row and then read the views of the latest dialog.
 */
package com.valsadex.baixiaoer.uirelated.functionpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.valsadex.baixiaoer.AppTestSupport;
import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.functionpage.binding.DeviceSettingActivity;
import com.valsadex.baixiaoer.uirelated.maininitframe.homepage.HomePageActivity;
import com.valsadex.baixiaoer.uirelated.otherabout.FunctionSwitch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/** The settings of the current device: its name and firmware, rename and unbind. */
public class DeviceSettingTest extends AppTestSupport {
    private static final String SSID = "ORAL_CAM_5678";

    /**
     * FunctionSwitch.mCurrentDeviceSsid is static state, so it is set again before every test; the
     * test for an unbind without a current device overrides it with an empty string after this
     * runs.
     */
    @Before
    public void currentDevice() {
        bind(SSID, "牙镜");
        FunctionSwitch.mCurrentDeviceSsid = SSID;
    }

    /**
     * The latest dialog is taken to be the rename dialog, so call this before any other dialog is
     * shown.
     */
    private static View renameDialog(DeviceSettingActivity settings) {
        click(settings, R.id.device_name_rl);
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static EditText input(View dialog) {
        return dialog.findViewById(R.id.dialog_universal_edit);
    }

    @Test
    public void theScreenShowsTheDevicesNameAndFirmwareVersion() {
        // The array is posted on the GetWifiInfoData tag before the screen opens, and only byte 33
        // is set; its 0x12 is expected back as the decimal text 18.
        byte[] info = new byte[34];
        info[33] = 0x12;
        EventBus.getDefault().post(info, "GetWifiInfoData");
        DeviceSettingActivity settings = open(DeviceSettingActivity.class);
        assertEquals("牙镜", text(settings, R.id.device_setting_name_value));
        assertEquals("18", text(settings, R.id.device_setting_about_value));
    }

    @Test
    public void renameSavesTheTrimmedNameAndShowsIt() {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class);
        View dialog = renameDialog(settings);
        assertEquals("牙镜", input(dialog).getText().toString());

        // Blank input trims to empty, so OK leaves the dialog open and the stored name unchanged.
        input(dialog).setText("   ");
        click(dialog, R.id.base_dialog_ok);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("牙镜", bound(SSID).getmDisplayName());

        // Surrounding spaces are trimmed before saving, and the new name shows on the open screen
        // without reopening it.
        input(dialog).setText(" 小明的牙镜 ");
        click(dialog, R.id.base_dialog_ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("小明的牙镜", bound(SSID).getmDisplayName());
        assertEquals(app.getString(R.string.App_Result_Success), ShadowToast.getTextOfLatestToast());
        assertEquals("小明的牙镜", text(settings, R.id.device_setting_name_value));
    }

    @Test
    public void cancelChangesNothing() {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class);
        View dialog = renameDialog(settings);
        input(dialog).setText("别的");
        click(dialog, R.id.base_dialog_cancel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("牙镜", bound(SSID).getmDisplayName());
        assertEquals("牙镜", text(settings, R.id.device_setting_name_value));
    }

    @Test
    public void theNameKeepsEightCharactersAndRefusesEmojiAndSpecialCharacters() {
        EditText name = input(renameDialog(open(DeviceSettingActivity.class)));
        // Ten characters are cut to the first eight.
        name.setText("一二三四五六七八九十");
        assertEquals("一二三四五六七八", name.getText().toString());
        name.setText("ab");
        // Neither the emoji, which is a surrogate pair, nor the symbol character is kept, so the
        // text stays ab.
        name.getText().append("\uD83D\uDE00");
        name.getText().append("\u2600");
        assertEquals("ab", name.getText().toString());
        // Both the ASCII @ and the full-width punctuation mark are refused as well.
        name.getText().append("@");
        name.getText().append("！");
        assertEquals("ab", name.getText().toString());
        // In a mixed append only the refused characters are dropped: a@b adds ab, which gives
        // abab.
        name.getText().append("a@b");
        assertEquals("abab", name.getText().toString());
    }

    @Test
    public void unbindDeletesTheDeviceAndReturnsHome() {
        DeviceSettingActivity settings = open(DeviceSettingActivity.class);
        // One click removes the database row, starts the home page and finishes this screen.
        click(settings, R.id.device_setting_delete);
        assertNull(bound(SSID));
        started(HomePageActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void unbindWithoutACurrentDeviceFailsAndDeletesNothing() {
        // With an empty current SSID, unbind shows the fail toast and leaves both the bound row
        // and the screen in place.
        FunctionSwitch.mCurrentDeviceSsid = "";
        DeviceSettingActivity settings = open(DeviceSettingActivity.class);
        click(settings, R.id.device_setting_delete);
        assertEquals(app.getString(R.string.App_Result_Fail), ShadowToast.getTextOfLatestToast());
        assertNotNull(bound(SSID));
        assertFalse(settings.isFinishing());
    }
}

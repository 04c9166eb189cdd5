package com.valsadex.baixiaoer.uirelated.maininitframe.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.valsadex.baixiaoer.logicrelated.permissionmanage.PermissionInstans;
import com.valsadex.baixiaoer.uirelated.maininitframe.MainFrameHandleInstance;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SpUtils;

/**
 * Asks for the storage permission that photos and videos need. At first launch ("isFirst") it
 * goes on to the home page; otherwise it returns RESULT_ASKED to its caller. A refusal is
 * remembered as "STORAGE_PERMISSION_TAG", so that callers send the user to the settings next time.
 */
public class GuidePermissionForStorageActivity extends AppCompatActivity {
    public static final int RESULT_ASKED = 114;
    private static final int REQUEST_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionInstans.getInstance().isHavaStoragePermission(this)) {
            goOn();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            new SpUtils(this).putBoolean("STORAGE_PERMISSION_TAG", true);
        }
        goOn();
    }

    private void goOn() {
        if (getIntent().getBooleanExtra("isFirst", false)) {
            MainFrameHandleInstance.getInstance().showHomepageActivity(this, true);
        } else {
            setResult(RESULT_ASKED);
            finish();
        }
    }
}

/*
 * Shows the names of the saved camera files in a plain list. onCreate sets up the top bar and an
 * empty ArrayAdapter. It then asks FileDataAcceptAndOperation to list the camera save folder,
 * newest first, on a worker thread. The result comes back through acceptFileListDataSuccful, which
 * moves to the UI thread before filling the adapter. Errors and operation results are received but
 * leave the list as it is.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.album;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.logicrelated.conversionutil.DataContants;
import com.valsadex.baixiaoer.logicrelated.fileacceptandoperation.FileDataAcceptAndOperation;
import com.valsadex.baixiaoer.logicrelated.fileacceptandoperation.IExplorerManagerDelegate;
import com.valsadex.baixiaoer.logicrelated.fileacceptandoperation.bean.FileNode;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.AppPathInfo;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The album: the saved photos and videos, newest first.
 */
public class AlbumListActivity extends AppCompatActivity implements View.OnClickListener, IExplorerManagerDelegate {
    protected TextView mTitle;
    protected ImageView mBack;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        SystemUtil.setStatusBarColor(this);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        mTitle.setText(Strings.getString(R.string.App_Album, this));
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setOnClickListener(this);
        // Starts with an empty mutable ArrayList so that add works later; ArrayAdapter.add on a
        // list that can't grow throws.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.album_list)).setAdapter(mAdapter);
        // The query runs on its own thread, so onCreate returns at once with the list still empty;
        // true asks for newest first.
        new FileDataAcceptAndOperation(this, 3, 5).getmFileListDataSourceHandler()
                .queryAcceptFileListForFolderPath(AppPathInfo.getSaveCameraDataPath(), DataContants.CURRENT_SORT_TYPE, true);
    }

    @Override
    public void onClick(View v) {
        // Only the back image closes the page.
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }

    @Override
    public void acceptFileListDataSuccful(final List<FileNode> fileNodes) {
        // The delegate is called from the worker thread, and adapter changes must happen on the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Names are appended in the order delivered, which is newest first, and each add
                // refreshes the list.
                for (FileNode fileNode : fileNodes) {
                    mAdapter.add(fileNode.getmName());
                }
            }
        });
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
}

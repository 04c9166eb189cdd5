/*
 * The user page: it shows the shared top bar with the user title and a back button that closes the
 * page.
 */
package com.valsadex.baixiaoer.uirelated.functionpage.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valsadex.baixiaoer.R;
import com.valsadex.baixiaoer.uirelated.otherabout.Language.Strings;
import com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil.SystemUtil;

/**
 * The user's page, opened from the home page's user tab.
 */
public class UserActivity extends AppCompatActivity implements View.OnClickListener {
    protected TextView mTitle;
    protected ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is the top bar layout, which holds the center text and left image
        // looked up below.
        setContentView(R.layout.layout_app_topbar);
        SystemUtil.setStatusBarColor(this);
        mTitle = findViewById(R.id.app_topbar_center_text);
        mBack = findViewById(R.id.app_topbar_left_image);
        // The title text comes through Strings, which is passed this activity as its context.
        mTitle.setText(Strings.getString(R.string.App_Homepage_User, this));
        mBack.setImageResource(R.drawable.ic_app_back_black);
        mBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back image finishes the activity; clicks on other views do nothing.
        if (v.getId() == R.id.app_topbar_left_image) {
            finish();
        }
    }
}

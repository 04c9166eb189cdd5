package com.valsadex.baixiaoer;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The common base of the app's main screens.
 */
public class BaseActivity extends AppCompatActivity {
}

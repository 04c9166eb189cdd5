package com.valsadex.baixiaoer.uirelated.otherabout.valsadexUtil;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * The look of the status bar.
 */
public class SystemUtil {
    /** Dark status bar icons and text, for a light screen. */
    public static void setTextDark(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** A transparent status bar over the screen's own content. */
    public static void setTransparent(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /** A white status bar with dark text, above the screen's top bar. */
    public static void setStatusBarColor(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.WHITE);
        setTextDark(activity);
    }
}

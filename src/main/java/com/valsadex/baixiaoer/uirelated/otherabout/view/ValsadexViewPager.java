/*
 * A ViewPager that adds no behaviour. Its one constructor takes an AttributeSet, so it is built
 * from layout XML.
 */
package com.valsadex.baixiaoer.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the app's layouts.
 */
public class ValsadexViewPager extends ViewPager {
    public ValsadexViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

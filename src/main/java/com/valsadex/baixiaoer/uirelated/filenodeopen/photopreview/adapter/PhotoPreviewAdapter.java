/*
 * ViewPager adapter that builds a new ImageView for each page as the pager needs it, decodes the
 * photo file into it, and removes the view when the pager drops the page. The page view itself is
 * the key object, which isViewFromObject matches by identity. setFileNodeArray only swaps the
 * list; the pager sees the new count after notifyDataSetChanged is called.
 */
package com.valsadex.baixiaoer.uirelated.filenodeopen.photopreview.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.valsadex.baixiaoer.logicrelated.fileacceptandoperation.bean.FileNode;

import java.util.List;

/**
 * Pages through saved photos, one image a page.
 */
public class PhotoPreviewAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * Kept as given, so changes the caller makes to this list change what the pages show.
     */
    private List<FileNode> mFileNodeArray;
    private final boolean isFitCenter;

    /** isFitCenter: show each photo whole inside the page rather than filling it. */
    public PhotoPreviewAdapter(Context context, List<FileNode> fileNodeArray, boolean isFitCenter) {
        mContext = context;
        mFileNodeArray = fileNodeArray;
        this.isFitCenter = isFitCenter;
    }

    public void setFileNodeArray(List<FileNode> fileNodeArray) {
        mFileNodeArray = fileNodeArray;
    }

    @Override
    public int getCount() {
        // An empty list gives no pages.
        return mFileNodeArray.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(isFitCenter ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        // decodeFile returns null for a file it can't read, which leaves that page blank.
        imageView.setImageBitmap(BitmapFactory.decodeFile(mFileNodeArray.get(position).getmPath()));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the ImageView that instantiateItem returned for this page.
        container.removeView((View) object);
    }
}

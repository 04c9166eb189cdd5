/*
 * An image view that scales itself evenly and turns touches into callbacks. Every touch goes to a
 * GestureDetector, whose listener tells single taps from double taps and calls the registered
 * onTouchCallBack. The base scale is copied from the static INIT_SCALE_FACTOR when the view is
 * built, so later changes to that field affect only views created afterwards. scaleSmale
 * multiplies that base by a ratio.
 */
package com.valsadex.baixiaoer.uirelated.otherabout.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The camera image: it zooms by a ratio of its initial scale and reports taps and double taps.
 */
public class TransformativeImageView extends ImageView {
    /** The scale of the views created from now on, at ratio 1. */
    public static float INIT_SCALE_FACTOR = 1.0f;

    public interface onTouchCallBack {
        void onClickCallBack();

        void onDoubleClickCallBack();
    }

    private final float mInitScaleFactor;
    private onTouchCallBack mOnTouchCallBack;
    private final GestureDetector mGestureDetector;

    public TransformativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Copied once. For example, with INIT_SCALE_FACTOR at 2.0, a ratio of 1 gives scale 2.0
        // and a ratio of 0.5 gives 1.0.
        mInitScaleFactor = INIT_SCALE_FACTOR;
        scaleSmale(1);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown claims the gesture; otherwise the detector gets no
                // later events and no tap is ever reported.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // With no callback set, taps are consumed and ignored.
                if (mOnTouchCallBack != null) {
                    mOnTouchCallBack.onClickCallBack();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnTouchCallBack != null) {
                    mOnTouchCallBack.onDoubleClickCallBack();
                }
                return true;
            }
        });
    }

    public void setOnTouchCallBack(onTouchCallBack callBack) {
        mOnTouchCallBack = callBack;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent is never called, so click listeners set on this view through the
        // standard API never run; taps arrive only through the callback.
        return mGestureDetector.onTouchEvent(event);
    }

    /** Zooms the image to the initial scale times ratio. */
    public void scaleSmale(float ratio) {
        // Scales around the view's pivot, which is the centre unless it is changed elsewhere.
        setScaleX(mInitScaleFactor * ratio);
        setScaleY(mInitScaleFactor * ratio);
    }
}

/*
 * ViewPager whose touch handlers catch IllegalArgumentException from the base class and treat that
 * event as unhandled instead of letting it propagate.
 */
package com.valdemex.romanendoscope.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 大图浏览的 ViewPager：页面里的图片可双指缩放，多指切换时 ViewPager 可能抛出
 * pointerIndex out of range，这里吞掉该异常。
 */
public class PhotoView extends ViewPager {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child page, such as a zooming image,
            // instead of the pager taking it over.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false reports this event as not consumed by the pager.
            return false;
        }
    }
}

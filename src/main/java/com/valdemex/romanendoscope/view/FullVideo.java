/*
 * VideoView whose measured size is whatever its parent offers, instead of a size shrunk to the
 * video's proportions.
 */
package com.valdemex.romanendoscope.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * 铺满父布局的 VideoView（不按视频比例缩小自身）。
 */
public class FullVideo extends VideoView {

    public FullVideo(Context context) {
        super(context);
    }

    public FullVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullVideo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Because 0 is passed as the default, getDefaultSize returns the spec size under EXACTLY
        // and AT_MOST, and 0 under UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}

/*
 * ImageView that draws its image at half opacity while pressed and at full opacity otherwise.
 */
package com.valdemex.romanendoscope.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 按下时图片变暗的 ImageView。
 */
public class PressImageView extends AppCompatImageView {

    public PressImageView(Context context) {
        super(context);
    }

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // The view framework calls setPressed as a touch or key press begins and ends; 128 of 255
        // is about 50% alpha, and it applies to the image only, not to the background.
        setImageAlpha(pressed ? 128 : 255);
    }
}

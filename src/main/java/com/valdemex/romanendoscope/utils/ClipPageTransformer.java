/*
 * Clips each ViewPager page during swipes so that the edge facing the neighbouring page is trimmed
 * by a share of the gutter width.
 */
package com.valdemex.romanendoscope.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ClipPageTransformer implements ViewPager.PageTransformer {

    Rect clipRect = new Rect();
    int gutterWidth;

    public ClipPageTransformer(int gutterWidth) {
        this.gutterWidth = gutterWidth;
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages a full position or more away have their clipping removed.
        if (position >= 1f || position <= -1f) {
            page.setClipBounds(null);
        } else {
            if (position < 0) {
                // For a page on the left, position -0.5 with a gutter of 40 gives an offset of
                // -20, so the right edge moves 20 pixels in.
                int widthOffset = (int) (position * this.gutterWidth);
                clipRect.set(0, 0, page.getWidth() + widthOffset, page.getHeight());
                page.setClipBounds(clipRect);
            } else if (position < 1) {
                int widthOffset = (int) (position * this.gutterWidth);
                clipRect.set(widthOffset, 0, page.getWidth(), page.getHeight());
                page.setClipBounds(clipRect);
            }
        }
    }
}

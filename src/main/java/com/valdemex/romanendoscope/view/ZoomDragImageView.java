/*
 * Shows one image through its own Matrix so that it can be fitted, pinch-zoomed between the fitted
 * scale and four times that, panned, and refitted by a double tap. fitCenter sets the matrix and
 * baseScale whenever the drawable or the view size changes. The scale listener and the move
 * handler then edit that same matrix, and keepInBounds corrects its translation after each change.
 * The horizontal result of keepInBounds, together with baseScale, decides when the parent may
 * intercept touches, which is how a surrounding pager can still turn pages.
 */
package com.valdemex.romanendoscope.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可双指缩放、拖动的图片，双击恢复原始大小。未放大或拖到左右边缘时把滑动交给外层 ViewPager。
 */
public class ZoomDragImageView extends AppCompatImageView {

    private static final float MAX_ZOOM = 4f;

    /**
     * The single transform for the image; every gesture edits it in place and pushes it to the
     * view with setImageMatrix.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Reusable rectangle for the image's bounds in view coordinates.
     */
    private final RectF rect = new RectF();
    /**
     * Reusable buffer for Matrix.getValues, so reading the scale allocates nothing.
     */
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    // 适应控件大小时的缩放比例
    private float baseScale = 1f;
    /**
     * Centroid of the fingers at the last handled event; a move pans by the difference from it.
     */
    private float lastX;
    private float lastY;
    /**
     * Finger count at the last event. When it changes, the last position is reset, so adding or
     * lifting a finger does not make the image jump.
     */
    private int lastPointerCount;

    public ZoomDragImageView(Context context) {
        this(context, null);
    }

    public ZoomDragImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomDragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // MATRIX scale type makes the view draw with the matrix set by setImageMatrix instead of
        // doing its own fitting.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getDrawable() == null) {
                    return false;
                }
                float scale = getScale();
                // Clamps the new scale to [baseScale, 4 × baseScale]. Example: baseScale 0.5,
                // scale 1.8 and factor 1.2 give 2.16, which is clamped to 2.0, so postScale
                // applies 2.0 / 1.8 ≈ 1.11 around the focus point.
                float target = Math.max(baseScale, Math.min(baseScale * MAX_ZOOM, scale * detector.getScaleFactor()));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepInBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                fitCenter();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new drawable is refitted, which also drops any zoom or pan.
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the width is 0 and fitCenter returns early, so this first size change is
        // what fits the image.
        fitCenter();
    }

    /**
     * 图片等比缩放居中显示
     */
    private void fitCenter() {
        Drawable d = getDrawable();
        // 父类构造函数里也会调用 setImageDrawable，那时 matrix 还没有初始化
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // Fits the whole image: a 1080×1920 view with a 640×480 image gives min(1.6875, 4.0) =
        // 1.6875, so the image becomes 1080×810 and is shifted down by (1920 − 810) / 2 = 555.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2, (getHeight() - dh * baseScale) / 2);
        setImageMatrix(matrix);
    }

    private float getScale() {
        matrix.getValues(values);
        // Only X is read; every scaling in this class is uniform, so the X and Y scales are equal.
        return values[Matrix.MSCALE_X];
    }

    /**
     * 图片小于控件时居中，大于控件时不留空白边。返回水平方向是否被边缘挡住。
     */
    private boolean keepInBounds() {
        Drawable d = getDrawable();
        // Maps the image's intrinsic bounds through the matrix to find where it is drawn now.
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        int w = getWidth();
        int h = getHeight();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= w) {
            // Narrower than the view: centre it whatever the drag did. Wider: close any gap at one
            // side, e.g. with w 1080, a left edge at 100 gives dx -100 and a right edge at 900
            // gives dx 180.
            dx = (w - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < w) {
            dx = w - rect.right;
        }
        if (rect.height() <= h) {
            dy = (h - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < h) {
            dy = h - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
        // A non-zero dx means the horizontal position was held at an edge or recentred; the move
        // handler uses this to let the parent take the swipe.
        return dx != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // Both detectors see every event: the scale detector edits the matrix itself, and the
        // double-tap detector may refit the image.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);

        // 多个手指时取中点，抬起的手指不算
        int action = event.getActionMasked();
        // On POINTER_UP the lifting finger is still in the event; skipping its index makes the
        // centroid that of the fingers that remain.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int count = 0;
        float x = 0;
        float y = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                count++;
            }
        }
        x /= count;
        y /= count;
        // The 1% margin keeps float rounding after zooming back to the fitted scale from counting
        // as zoomed.
        boolean zoomed = getScale() > baseScale * 1.01f;
        if (count != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = count;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 放大后由自己处理滑动，未放大时 ViewPager 可以翻页
                getParent().requestDisallowInterceptTouchEvent(zoomed);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means a pinch, so the parent must not take the gesture even when
                // the image is not zoomed.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (zoomed) {
                    // Pans by the centroid's movement; during a pinch the scale detector has
                    // already scaled the matrix for this same event.
                    matrix.postTranslate(x - lastX, y - lastY);
                    // Hands over only for a one-finger drag that is not part of a pinch, so a
                    // pinch near an edge keeps the gesture here.
                    if (keepInBounds() && count == 1 && !scaleDetector.isInProgress()) {
                        // 拖到左右边缘，交给 ViewPager 翻页
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Makes the next DOWN take its own position as the start instead of panning from
                // the previous gesture.
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }
}

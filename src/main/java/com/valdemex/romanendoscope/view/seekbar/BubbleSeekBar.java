/*
 * Draws a horizontal track from min to max, a filled part up to the thumb, and the thumb itself.
 * While a finger is down it enlarges the thumb and draws a bubble above it holding the rounded
 * value. Touches set progress through trackTo and report to one listener: onProgressChanged on
 * each change, then on lift getProgressOnActionUp (for UP only) and getProgressOnFinally.
 * setProgress reports with fromUser false, while ConfigBuilder changes the range and clamps
 * progress without calling the listener.
 */
package com.valdemex.romanendoscope.view.seekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 水平拖动条：轨道、已选部分、滑块，拖动时滑块上方的气泡显示当前值。
 */
public class BubbleSeekBar extends View {

    private static final int TRACK_COLOR = 0x66FFFFFF;
    private static final int PROGRESS_COLOR = 0xFF3F9CFF;

    /**
     * Value range and current value; setProgress, trackTo and build each keep progress inside
     * [min, max].
     */
    private float min = 0;
    private float max = 100;
    private float progress = 0;
    /**
     * True from DOWN until UP or CANCEL; onDraw uses it to show the bubble and the larger thumb.
     */
    private boolean dragging;
    private OnProgressChangedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixels per dp, used to turn every size in this class from dp into pixels.
     */
    private final float density;
    /**
     * 8 dp and 14 dp, converted to pixels in the constructor.
     */
    private final float thumbRadius;
    private final float bubbleRadius;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        bubbleRadius = 14 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * density);
    }

    public ConfigBuilder getConfigBuilder() {
        return new ConfigBuilder(this);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Math.round rounds half up: 49.5 becomes 50 and 49.4 becomes 49.
     */
    public int getProgress() {
        return Math.round(progress);
    }

    public float getProgressFloat() {
        return progress;
    }

    public void setProgress(float progress) {
        // Clamps into the range, so 150 becomes 100 for a 0 to 100 bar. Both callbacks fire even
        // when the value is unchanged.
        this.progress = Math.max(min, Math.min(max, progress));
        if (listener != null) {
            listener.onProgressChanged(this, getProgress(), this.progress, false);
            listener.getProgressOnFinally(this, getProgress(), this.progress, false);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 留出滑块上方气泡的高度
        int h = (int) (2 * bubbleRadius + 2 * thumbRadius + 8 * density) + getPaddingTop() + getPaddingBottom();
        // With density 2 the wanted height is 2×28 + 2×16 + 16 = 104 px plus padding; resolveSize
        // uses it unless the parent's spec fixes or limits the height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private float trackLeft() {
        // Both track ends are inset by the bubble radius, so the bubble stays inside the view at
        // either end.
        return getPaddingLeft() + bubbleRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - bubbleRadius;
    }

    private float thumbX() {
        // When max ≤ min, for example after build with equal bounds, the thumb sits at the left
        // end.
        float ratio = max > min ? (progress - min) / (max - min) : 0;
        return trackLeft() + ratio * (trackRight() - trackLeft());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Thumb centre line: thumbRadius plus 2 dp above the bottom padding, which leaves the
        // space above for the bubble.
        float cy = getHeight() - getPaddingBottom() - thumbRadius - 2 * density;
        float x = thumbX();
        paint.setStrokeWidth(3 * density);
        // The shared paint's colour is set before each shape, because the previous draw may have
        // left it white.
        paint.setColor(TRACK_COLOR);
        canvas.drawLine(trackLeft(), cy, trackRight(), cy, paint);
        paint.setColor(PROGRESS_COLOR);
        canvas.drawLine(trackLeft(), cy, x, cy, paint);
        canvas.drawCircle(x, cy, dragging ? thumbRadius * 1.3f : thumbRadius, paint);
        if (dragging) {
            // The bubble's centre is 4 dp above the thumb's top edge plus the bubble's own radius.
            float by = cy - thumbRadius - 4 * density - bubbleRadius;
            canvas.drawCircle(x, by, bubbleRadius, paint);
            paint.setColor(Color.WHITE);
            // Subtracting half of ascent plus descent centres the text vertically on the bubble's
            // centre.
            canvas.drawText(String.valueOf(getProgress()), x, by - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                trackTo(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                trackTo(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                trackTo(event.getX());
                if (listener != null) {
                    // CANCEL skips the action-up callback but still sends the final callback with
                    // fromUser true.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                        listener.getProgressOnActionUp(this, getProgress(), progress);
                    }
                    listener.getProgressOnFinally(this, getProgress(), progress, true);
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private void trackTo(float x) {
        float len = trackRight() - trackLeft();
        float ratio = len > 0 ? (x - trackLeft()) / len : 0;
        // Maps position to value and clamps it. With the track from 28 to 1052 px, a touch at 540
        // gives 512/1024 = 0.5, which is 50 on a 0 to 100 bar; a touch past the right end gives
        // max.
        float value = min + Math.max(0, Math.min(1, ratio)) * (max - min);
        // Exact float comparison: the listener fires only when the value changes, so a finger that
        // stays still sends nothing.
        if (value != progress) {
            progress = value;
            if (listener != null) {
                listener.onProgressChanged(this, getProgress(), progress, true);
            }
        }
        invalidate();
    }

    /**
     * Of the three callbacks, only getProgressOnFinally reports both user and programmatic final
     * values; fromUser tells the two apart.
     */
    public interface OnProgressChangedListener {

        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    /**
     * 配置取值范围，build() 后生效。
     */
    public static class ConfigBuilder {

        private final BubbleSeekBar seekBar;
        private float min;
        private float max;

        /**
         * Starts from the bar's current range, so setting only max keeps the old min.
         */
        ConfigBuilder(BubbleSeekBar seekBar) {
            this.seekBar = seekBar;
            this.min = seekBar.min;
            this.max = seekBar.max;
        }

        public ConfigBuilder min(float min) {
            this.min = min;
            return this;
        }

        public ConfigBuilder max(float max) {
            this.max = max;
            return this;
        }

        public void build() {
            seekBar.min = min;
            seekBar.max = max;
            // progress is written directly after clamping into the new range, so no listener hears
            // about this change.
            seekBar.progress = Math.max(min, Math.min(max, seekBar.progress));
            seekBar.invalidate();
        }
    }
}

/*
 * Button that, once start is called, disables itself and counts down 60 seconds, showing the
 * remaining whole seconds as its text. When the count finishes, or the view is detached, reset
 * puts back the text it had before and enables it again. The timer field marks whether a count is
 * running.
 */
package com.valdemex.romanendoscope.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * 获取验证码按钮：start() 后显示剩余秒数并禁用，倒计时结束恢复原文字并可再次点击。
 */
public class CountDownButton extends AppCompatButton {

    private static final long TOTAL_MILLIS = 60 * 1000;

    private CountDownTimer timer;
    private CharSequence originalText;

    public CountDownButton(Context context) {
        super(context);
    }

    public CountDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountDownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 开始倒计时
     */
    public void start() {
        // Calling start during a count restarts it from 60. The original text is saved only when
        // no count is running, so the seconds label is never saved in place of the real text.
        if (timer != null) {
            timer.cancel();
        } else {
            originalText = getText();
        }
        setEnabled(false);
        timer = new CountDownTimer(TOTAL_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59001 ms left shows 60秒 and 1000 ms left shows 1秒.
                setText((millisUntilFinished + 999) / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    private void reset() {
        // Clearing timer marks the button idle, so the next start saves the text afresh.
        timer = null;
        setText(originalText);
        setEnabled(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // 界面销毁时停止计时，避免回调到已移除的按钮
        if (timer != null) {
            timer.cancel();
            reset();
        }
        super.onDetachedFromWindow();
    }
}

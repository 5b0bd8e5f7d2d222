// Stand-in for Android-PickerView (com.bigkoo.pickerview): the bottom dialog both pickers share, a
// bar with cancel, title and submit over a row of number wheels; submit reports the choice and
// closes it. Settings holds the builder calls both pickers take.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

abstract class BasePickerView {

    private final Dialog dialog;
    private final LinearLayout wheels;
    private final float contentSize;

    BasePickerView(Settings<?> s) {
        Context context = s.context;
        contentSize = s.contentSize;
        // This stub always shows the picker in a Dialog; the library, unless dialog mode is asked
        // for, adds the picker over the activity's content view with its own dimmed background.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(context, "取消", s.subCalSize, s.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView title = text(context, s.title, s.titleSize, s.titleColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = text(context, "确定", s.subCalSize, s.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dialog.dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        wheels = new LinearLayout(context);
        root.addView(bar);
        root.addView(wheels);
        dialog.setContentView(root);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private static TextView text(Context context, String s, int sizeSp, int color) {
        TextView view = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(s);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        return view;
    }

    /** Adds a wheel to the row; the wheels share the row's width. */
    NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(wheels.getContext());
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= 29) {
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, contentSize,
                    wheels.getResources().getDisplayMetrics()));
        }
        wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /** Reports the wheels' choice to the listener; submit is the tapped submit view. */
    abstract void returnData(View submit);

    public void show() {
        dialog.show();
    }

    @SuppressWarnings("unchecked")
    static class Settings<B extends Settings<B>> {
        final Context context;
        String title = "";
        int titleSize = 18;
        int subCalSize = 17;
        int contentSize = 18;
        int titleColor = Color.BLACK;
        int submitColor = 0xFF057DFF;
        int cancelColor = 0xFF057DFF;

        Settings(Context context) {
            this.context = context;
        }

        public B setTitleText(String text) {
            title = text;
            return (B) this;
        }

        public B setTitleSize(int sizeSp) {
            titleSize = sizeSp;
            return (B) this;
        }

        /** Text size of cancel and submit. */
        public B setSubCalSize(int sizeSp) {
            subCalSize = sizeSp;
            return (B) this;
        }

        public B setTitleColor(int color) {
            titleColor = color;
            return (B) this;
        }

        public B setSubmitColor(int color) {
            submitColor = color;
            return (B) this;
        }

        public B setCancelColor(int color) {
            cancelColor = color;
            return (B) this;
        }
    }
}

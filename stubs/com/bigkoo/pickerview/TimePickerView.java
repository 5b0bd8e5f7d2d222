// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview): a wheel for each shown
// field of year, month, day, hour, minute and second, kept inside the allowed range; submit
// reports the chosen Date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar date;
    private final Calendar start;
    private final Calendar end;

    private TimePickerView(Builder builder) {
        super(builder);
        listener = builder.listener;
        date = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        start = builder.start != null ? builder.start : Calendar.getInstance();
        end = builder.end != null ? builder.end : Calendar.getInstance();
        if (builder.start == null) {
            start.set(1900, 0, 1, 0, 0, 0);
        }
        if (builder.end == null) {
            end.set(2100, 11, 31, 23, 59, 59);
        }
        for (int i = 0; i < 6; i++) {
            if (!builder.type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            final String unit = UNITS[i];
            wheels[i] = addWheel();
            wheels[i].setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return value + unit;
                }
            });
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    set(field, field == Calendar.MONTH ? newVal - 1 : newVal);
                    refresh();
                }
            });
        }
        refresh();
    }

    /** Sets one field, keeping the day inside the new month, then keeps the date in the range. */
    private void set(int field, int value) {
        int day = date.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (date.before(start)) {
            date.setTimeInMillis(start.getTimeInMillis());
        } else if (date.after(end)) {
            date.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** Limits each wheel to the values the range allows under the earlier fields' choice. */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = atStart ? start.get(field) : date.getActualMinimum(field);
            int max = atEnd ? end.get(field) : date.getActualMaximum(field);
            atStart &= date.get(field) == start.get(field);
            atEnd &= date.get(field) == end.get(field);
            if (wheels[i] == null) {
                continue;
            }
            int shift = field == Calendar.MONTH ? 1 : 0;
            wheels[i].setMinValue(min + shift);
            wheels[i].setMaxValue(max + shift);
            wheels[i].setValue(date.get(field) + shift);
        }
    }

    @Override
    void returnData(View submit) {
        listener.onTimeSelect(date.getTime(), submit);
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    public static class Builder extends Settings<Builder> {
        private final OnTimeSelectListener listener;
        private boolean[] type = {true, true, true, true, true, true};
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        /** Which of year, month, day, hour, minute, second get a wheel. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}

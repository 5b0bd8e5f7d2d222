// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview): one to three linked
// wheels, each later wheel listing the options under the earlier wheels' choice; submit reports
// the chosen indices.
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1Items;
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    private OptionsPickerView(Builder builder) {
        super(builder);
        listener = builder.listener;
        for (int i = 0; i < 3; i++) {
            final int next = i + 1;
            wheels[i] = addWheel();
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill(next);
                }
            });
        }
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        // This refills every wheel from its first option, so a choice made with setSelectOptions
        // before setPicker is lost here; the library keeps the chosen indices and applies them
        // again after setPicker.
        fill(0);
    }

    public void setSelectOptions(int option1) {
        select(0, option1);
    }

    public void setSelectOptions(int option1, int option2) {
        select(0, option1);
        select(1, option2);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        select(0, option1);
        select(1, option2);
        select(2, option3);
    }

    private void select(int wheel, int index) {
        wheels[wheel].setValue(index);
        fill(wheel + 1);
    }

    private int chosen(int wheel) {
        return wheels[wheel].getVisibility() == View.VISIBLE ? wheels[wheel].getValue() : 0;
    }

    private List<?> column(int wheel) {
        if (wheel == 0) {
            return options1Items;
        }
        if (wheel == 1) {
            return options2Items == null || chosen(0) >= options2Items.size() ? null : options2Items.get(chosen(0));
        }
        if (options3Items == null || chosen(0) >= options3Items.size()
                || chosen(1) >= options3Items.get(chosen(0)).size()) {
            return null;
        }
        return options3Items.get(chosen(0)).get(chosen(1));
    }

    /** Lists the options of this wheel and the later ones from the first option on. */
    private void fill(int from) {
        for (int i = from; i < 3; i++) {
            List<?> items = column(i);
            if (items == null || items.isEmpty()) {
                wheels[i].setVisibility(View.GONE);
                continue;
            }
            String[] names = new String[items.size()];
            for (int k = 0; k < names.length; k++) {
                names[k] = String.valueOf(items.get(k));
            }
            wheels[i].setDisplayedValues(null);
            wheels[i].setMinValue(0);
            wheels[i].setMaxValue(names.length - 1);
            wheels[i].setDisplayedValues(names);
            wheels[i].setValue(0);
            wheels[i].setVisibility(View.VISIBLE);
        }
    }

    @Override
    void returnData(View submit) {
        listener.onOptionsSelect(chosen(0), chosen(1), chosen(2), submit);
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder extends Settings<Builder> {
        private final OnOptionsSelectListener listener;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setContentTextSize(int sizeSp) {
            contentSize = sizeSp;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}

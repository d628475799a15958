/*
 * Builds a horizontal row of three NumberPicker wheels for hour, minute and second. Each wheel
 * shows two-digit values and takes an equal share of the width. setTime seeds the wheels and the
 * getters read their current values back. The hour wheel runs 0 to 23 in 24-hour view and 0 to 11
 * otherwise, and there is no AM/PM wheel.
 */
package com.syrafen.squad.util;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * A time picker with hours, minutes and seconds, three number wheels side by side.
 */
public class TimePicker extends LinearLayout {

    private final NumberPicker npHour, npMinute, npSecond;

    public TimePicker(Context context, boolean is24HourView) {
        super(context);
        setOrientation(HORIZONTAL);
        // Wheels are added left to right in call order, so this order fixes the on-screen sequence
        // of hour, minute, second.
        npHour = wheel(context, is24HourView ? 23 : 11);
        npMinute = wheel(context, 59);
        npSecond = wheel(context, 59);
    }

    private NumberPicker wheel(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                // Pads one-digit values, so 5 shows as 05.
                return String.format("%02d", value);
            }
        });
        // Width 0 with weight 1 splits the row's width evenly among the three wheels.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setTime(int hour, int minute, int second) {
        npHour.setValue(hour);
        npMinute.setValue(minute);
        npSecond.setValue(second);
    }

    public int getCurrentHour() {
        return npHour.getValue();
    }

    public int getCurrentMinute() {
        return npMinute.getValue();
    }

    public int getCurrentSeconds() {
        return npSecond.getValue();
    }
}

/*
 * Wraps the seconds-capable TimePicker in an AlertDialog. The constructor builds the picker, seeds
 * it with the given time and adds OK and Cancel buttons. OK reads the three wheels back into the
 * listener.
 */
package com.syrafen.squad.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A dialog holding a TimePicker with seconds. OK hands the chosen hours, minutes and seconds to
 * the listener; Cancel closes it without a call.
 */
public class MyTimePickerDialog extends AlertDialog {

    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hourOfDay, int minute, int seconds);
    }

    private final TimePicker timePicker;

    public MyTimePickerDialog(Context context, final OnTimeSetListener listener, int hourOfDay, int minute, int seconds, boolean is24HourView) {
        super(context);
        timePicker = new TimePicker(context, is24HourView);
        timePicker.setTime(hourOfDay, minute, seconds);
        setView(timePicker);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener, OK only closes the dialog.
                if (listener != null) {
                    timePicker.clearFocus();
                    listener.onTimeSet(timePicker, timePicker.getCurrentHour(), timePicker.getCurrentMinute(), timePicker.getCurrentSeconds());
                }
            }
        });
        // A null click listener gives Cancel the default behaviour, so the dialog closes with no
        // callback.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (OnClickListener) null);
    }
}

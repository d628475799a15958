package com.syrafen.squad.util;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Shows a date picker as soon as it is made and writes the chosen day into the field as
 * yyyy-MM-dd. The picker opens on the field's date, or on today when the field is empty.
 * format, when not empty, replaces yyyy-MM-dd; futureOnly keeps days before today out of reach.
 */
public class DatePickerController {

    public DatePickerController(Context context, final EditText editText, String format, boolean futureOnly) {
        final SimpleDateFormat dateFormat = new SimpleDateFormat(format == null || format.equals("") ? "yyyy-MM-dd" : format);
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dateFormat.parse(editText.getText().toString()));
        } catch (ParseException e) {
            // empty or other text: start on today
        }
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                picked.set(year, month, dayOfMonth);
                editText.setText(dateFormat.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (futureOnly) {
            dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        }
        dialog.show();
    }
}

package com.kb.android.toolkit.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("ValidFragment")
public class TimePickerFragment extends DialogFragment {
    
    TimePickerDialog.OnTimeSetListener timeSetListener;
    SimpleDateFormat dateFormat;
    private String timeText;
    private Calendar calendar;
    
    // Builds the time picker dialog, starting at the parsed time text
    @Override
    public final Dialog a() {
        try {
            // Only hour and minute are read below, so a time-only pattern suffices; format and
            // calendar should share a time zone.
            calendar.setTime(dateFormat.parse(timeText));
        } catch (ParseException e) {
            // Unparseable text: start at the current time
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // HOUR_OF_DAY stays 0–23, so 3 PM passes 15 in either clock style.
        return new TimePickerDialog(g(),
                timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(g()));
    }
    
}

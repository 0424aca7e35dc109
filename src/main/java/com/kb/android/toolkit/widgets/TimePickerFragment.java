package com.kb.android.toolkit.widgets;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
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
    
    /** Opens on the time in timeText (read with dateFormat) and hands the pick to the listener. */
    public TimePickerFragment(String timeText, SimpleDateFormat dateFormat, TimePickerDialog.OnTimeSetListener listener) {
        this.timeText = timeText;
        this.dateFormat = dateFormat;
        this.timeSetListener = listener;
        this.calendar = Calendar.getInstance(dateFormat.getTimeZone());
    }

    // Builds the time picker dialog, starting at the parsed time text
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // Only hour and minute are read below, so a time-only pattern suffices; format and
            // calendar should share a time zone.
            calendar.setTime(dateFormat.parse(timeText));
        } catch (ParseException e) {
            // Unparseable text: start at the current time
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // HOUR_OF_DAY stays 0–23, so 3 PM passes 15 in either clock style.
        return new TimePickerDialog(getActivity(),
                timeSetListener, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                DateFormat.is24HourFormat(getActivity()));
    }
    
}

package com.kb.android.toolkit.widgets;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("ValidFragment")
public class DatePickerFragment extends DialogFragment {
    
    SimpleDateFormat dateFormat;
    DatePickerDialog.OnDateSetListener dateSetListener;
    
    private String dateText;
    private Calendar calendar;
    
    /** Opens on the date in dateText (read with dateFormat) and hands the pick to the listener. */
    public DatePickerFragment(String dateText, SimpleDateFormat dateFormat, DatePickerDialog.OnDateSetListener listener) {
        this.dateText = dateText;
        this.dateFormat = dateFormat;
        this.dateSetListener = listener;
        this.calendar = Calendar.getInstance(dateFormat.getTimeZone());
    }

    // Builds the date picker dialog, starting at the parsed date text
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        try {
            // Format and calendar should share a time zone, or the fields read below can shift to
            // a neighbouring day.
            calendar.setTime(dateFormat.parse(dateText));
        } catch (ParseException e) {
            // Unparseable text: start at the current date
            calendar.setTimeInMillis(System.currentTimeMillis());
        }
        // Calendar.MONTH is zero-based, as the dialog expects, so March passes 2 with no
        // adjustment.
        return new DatePickerDialog(getActivity(),
                dateSetListener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DATE));
    }
    
}

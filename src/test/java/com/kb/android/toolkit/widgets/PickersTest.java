package com.kb.android.toolkit.widgets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.widget.DatePicker;
import android.os.Looper;
import android.support.v4.app.DialogFragment;

import com.kb.android.toolkit.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    List<Integer> picked = new ArrayList<>();

    static AlertDialog show(DialogFragment picker, boolean pick) {
        picker.show(Robolectric.setupActivity(SettingsActivity.class).getSupportFragmentManager(), "picker");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (pick) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return dialog;
    }

    @Test
    public void datePickerOpensOnTheParsedDateOrToday() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
        show(new DatePickerFragment("15.03.2021", format, (v, y, m, d) -> picked.addAll(Arrays.asList(y, m, d))), true);
        assertEquals(Arrays.asList(2021, 2, 15), picked);
        Calendar now = Calendar.getInstance(format.getTimeZone());
        DatePicker today = ((DatePickerDialog) show(new DatePickerFragment("soon", format, null), false)).getDatePicker();
        assertEquals(now.get(Calendar.DATE), today.getDayOfMonth());
        assertEquals(now.get(Calendar.YEAR), today.getYear());
    }

    @Test
    public void timePickerOpensOnTheParsedTime() {
        show(new TimePickerFragment("15:30", new SimpleDateFormat("HH:mm", Locale.US), (v, h, m) -> picked.addAll(Arrays.asList(h, m))), true);
        assertEquals(Arrays.asList(15, 30), picked);
    }
}

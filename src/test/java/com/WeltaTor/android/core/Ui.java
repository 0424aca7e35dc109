/*
 * Static helpers shared by the fish tests. start builds and sets up FishesActivity. list waits for
 * loading, then reads every adapter row into a string; rows and names format that string with or
 * without the info text. click taps rows by name, and search enters text through the search
 * dialog. Every reading call waits for the loaders first, so callers can act and then read without
 * waiting themselves.
 */
package com.WeltaTor.android.core;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import static org.robolectric.Shadows.shadowOf;

/** Drives FishesActivity as a user: start, read the list, tap, search. */
public class Ui {

    public static FishesActivity start(Intent i) {
        return Robolectric.buildActivity(FishesActivity.class, i).setup().get();
    }

    /** Waits for the loaders; rows: name[/info], "*" not available, "+"/"-" check box. */
    static List<String> list(FishesActivity a, boolean info) {
        // Parks 5 ms before the first check, so loaders started by the last action have begun. It
        // keeps idling until the fragment's loader manager has none running.
        do {
            LockSupport.parkNanos(5_000_000);
            ShadowLooper.idleMainLooper();
        } while (a.getSupportFragmentManager().findFragmentById(R.id.fragments).getLoaderManager().hasRunningLoaders());
        RecyclerView l = a.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < l.getAdapter().getItemCount(); i++) {
            // A fresh holder of view type 0 is bound for every position, so rows outside the
            // visible area are read too.
            RecyclerView.ViewHolder h = l.getAdapter().createViewHolder(l, 0);
            l.getAdapter().bindViewHolder(h, i);
            View v = h.itemView;
            CheckBox c = v.findViewById(R.id.fish_check);
            rows.add(((TextView) v.findViewById(R.id.fish_name)).getText()
                    + (info ? "/" + ((TextView) v.findViewById(R.id.fish_info)).getText() : "")
                    + (v.findViewById(R.id.fish_note).getVisibility() == View.VISIBLE ? "*" : "")
                    + (c.getVisibility() == View.VISIBLE ? c.isChecked() ? "+" : "-" : ""));
        }
        return rows;
    }

    public static String rows(FishesActivity a) {
        return list(a, true).toString();
    }

    public static String names(FishesActivity a) {
        return list(a, false).toString();
    }

    public static void click(FishesActivity a, String name) {
        List<String> names = list(a, false);
        for (int i = 0; i < names.size(); i++) {
            // The regex strips only one trailing *, + or - sign. Every matching row is clicked,
            // since the loop never stops early.
            if (names.get(i).replaceAll("[*+-]$", "").equals(name)) {
                ((RecyclerView) a.findViewById(R.id.list)).findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
    }

    public static void search(FishesActivity a, String text) {
        // Opens the search dialog from the options menu. The dialog's view is the EditText, the
        // positive button submits, and the results are read by the next list call.
        shadowOf(a).clickMenuItem(R.id.app_menu_search);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}

package com.WeltaTor.android.core;

import android.app.AlertDialog;
import android.content.DialogInterface;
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

import static org.robolectric.Shadows.shadowOf;

/** Drives FishesActivity as a user: start, read the list, tap a row, search. */
public class Ui {

    public static FishesActivity start(Intent intent) {
        FishesActivity activity = Robolectric.buildActivity(FishesActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets the list loaders finish. */
    public static void settle() {
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Rows as "name/info" (info optional), "*" = not available, "+"/"-" = check box. */
    public static List<String> rows(FishesActivity activity, boolean info) {
        settle();
        RecyclerView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            View v = holder.itemView;
            CheckBox check = v.findViewById(R.id.fish_check);
            rows.add(((TextView) v.findViewById(R.id.fish_name)).getText()
                    + (info ? "/" + ((TextView) v.findViewById(R.id.fish_info)).getText() : "")
                    + (v.findViewById(R.id.fish_note).getVisibility() == View.VISIBLE ? "*" : "")
                    + (check.getVisibility() == View.VISIBLE ? check.isChecked() ? "+" : "-" : ""));
        }
        return rows;
    }

    public static List<String> names(FishesActivity activity) {
        return rows(activity, false);
    }

    public static void click(FishesActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.list);
        List<String> names = names(activity);
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).replaceAll("[*+-]$", "").equals(name)) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        settle();
    }

    public static void search(FishesActivity activity, String text) {
        shadowOf(activity).clickMenuItem(R.id.app_menu_search);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }
}

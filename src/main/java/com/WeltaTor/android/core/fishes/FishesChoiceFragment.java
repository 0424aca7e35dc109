/*
 * Is the cursor adapter for the fish list and binds each row to item_fish. A row is available when
 * its "available" column is not NULL; an unavailable row shows fish_note and never a check box. In
 * a non-zero choice mode the check boxes read and edit the checkedItems set, which is shared by
 * reference with whoever set it. Each change is reported to the optional OnChoiceListener.
 */
package com.WeltaTor.android.core.fishes;

import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.WeltaTor.android.core.R;
import com.kb.android.toolkit.adapters.CursorRecyclerAdapter;

import java.util.Set;

/**
 * The fish list's adapter: name, Latin name, a not-available marker for fish outside the owned
 * packages and, in choice mode, a check box for each available fish.
 */
public class FishesChoiceFragment extends CursorRecyclerAdapter {

    public interface OnChoiceListener {
        void onChooserResult(FishItem parent, boolean selected, Set<Integer> listedItems);
    }

    /**
     * 0 shows a plain list; any other value shows check boxes on available rows.
     */
    private int choiceMode;
    /**
     * Must be set before rows bind, since every bind calls contains() on it.
     */
    private Set<Integer> checkedItems;
    private OnChoiceListener choiceListener;

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    public void setCheckedItems(Set<Integer> checkedItems) {
        this.checkedItems = checkedItems;
    }

    public void setOnChoiceListener(OnChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_fish;
    }

    @Override
    protected void bindView(View view, Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        boolean available = !cursor.isNull(cursor.getColumnIndex("available"));
        ((TextView) view.findViewById(R.id.fish_name)).setText(cursor.getString(cursor.getColumnIndex("name")));
        ((TextView) view.findViewById(R.id.fish_info)).setText(cursor.getString(cursor.getColumnIndex("nameForLatin")));
        view.findViewById(R.id.fish_note).setVisibility(available ? View.GONE : View.VISIBLE);
        CheckBox check = view.findViewById(R.id.fish_check);
        // Views are recycled, so the previous row's listener is removed first; otherwise setting
        // the state below would fire it and change checkedItems for a different fish.
        check.setOnCheckedChangeListener(null);
        check.setChecked(checkedItems.contains(id));
        check.setVisibility(choiceMode != 0 && available ? View.VISIBLE : View.GONE);
        // The lambda captures this row's id, so a toggle edits the entry of the fish currently
        // bound to this view.
        check.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                checkedItems.add(id);
            } else {
                checkedItems.remove(id);
            }
            if (choiceListener != null) {
                // Passes the shared set itself, so the listener sees every checked fish after this
                // change.
                choiceListener.onChooserResult(new FishItem(id), checked, checkedItems);
            }
        });
    }
}

/*
 * Keeps a mutable set of chosen fish ids, starting from the launching intent's integer list. The
 * set is handed out by reference, so lists edit it in place.
 */
package com.WeltaTor.android.core.fishes;

import com.WeltaTor.android.core.FishesActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/** The fish chosen in choice mode, starting with those in the intent's `fishes` extra. */
public class FishChooser {

    private final Set<Integer> checkedItems = new HashSet<>();

    public FishChooser(FishesActivity activity) {
        ArrayList<Integer> fishes = activity.getIntent().getIntegerArrayListExtra("fishes");
        // Without the extra, the choice starts empty.
        if (fishes != null) {
            checkedItems.addAll(fishes);
        }
    }

    /**
     * The live set, not a copy; changes made by callers show up here.
     */
    public Set<Integer> getCheckedItems() {
        return checkedItems;
    }

    public void setChecked(int id, boolean checked) {
        if (checked) {
            checkedItems.add(id);
        } else {
            checkedItems.remove(id);
        }
    }
}

/*
 * Handles the search dialog's button. It builds a FishesItemsFragment for the typed text in the
 * activity's current choice mode and puts it in R.id.fragments on the back stack, so Back returns
 * to the previous list.
 */
package com.WeltaTor.android.core;

import android.content.DialogInterface;
import android.widget.EditText;

import com.WeltaTor.android.core.fragments.FishesItemsFragment;

/** Shows the fish matching the search dialog's text (an empty text lists every fish). */
public class SearchClickListener implements DialogInterface.OnClickListener {

    private final FishesActivity activity;
    private final EditText editText;

    public SearchClickListener(FishesActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        FishesItemsFragment fragment = FishesItemsFragment.newInstanceForQuery(editText.getText().toString(), activity.choiceMode);
        // Choice mode 0 means no check boxes. In any other mode the new list starts from the
        // activity's chooser set, so fish picked earlier stay checked.
        if (activity.choiceMode != 0) {
            fragment.withCheckedItems(activity.chooserHelper.getCheckedItems());
        }
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragments, fragment)
                .addToBackStack(FishesActivity.backStackName).commit();
    }
}

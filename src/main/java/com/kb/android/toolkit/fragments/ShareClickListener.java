/*
 * Preference click handler that builds a text/plain send intent, with app_title as the subject and
 * share_text formatted with this app's package name as the text. It shows the intent in a system
 * chooser titled with the preference's title.
 */
package com.kb.android.toolkit.fragments;

import android.content.Intent;
import android.support.v7.preference.Preference;

import com.kb.android.toolkit.R;

/** Sends a share intent naming the app and its store link. */
public class ShareClickListener implements Preference.OnPreferenceClickListener {

    private final SettingsFragment fragment;

    public ShareClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, fragment.getString(R.string.app_title))
                .putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.share_text, fragment.getActivity().getPackageName()));
        fragment.startActivity(Intent.createChooser(share, preference.getTitle()));
        // Returning true marks the click as handled.
        return true;
    }
}

/*
 * Settings screen that, when ads are enabled, sets the ad factor from AdConfig with an
 * integer-resource fallback and then attaches and loads ads. It notifies AdsHelper before the
 * default back handling.
 */
package com.kb.android.toolkit;

import android.content.Intent;
import android.os.Bundle;

import com.kb.android.toolkit.config.AdConfig;

public class SettingsActivity extends StandardActivity {



	@Override
	public final String getAnalyticsScreenName() {
		return "Settings Activity";
	}

	@Override
	public final int getLayoutResId() {
		return R.layout.activity_settings;
	}


	/**
	 * Builds an implicit VIEW intent with the preference category, limited to the given package so
	 * only that app resolves it.
	 */
	public static Intent createIntent(String applicationId) {
		return new Intent()
				.setPackage(applicationId)
				.addCategory(Intent.CATEGORY_PREFERENCE)
				.setAction(Intent.ACTION_VIEW);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// ads (advert features)

		if (AdsHelper.isEnabled(this)) {

			AdsHelper.setAdFactor(AdConfig.getInt(getApplicationContext(), "adFactor_SettingsActivity", getResources().getInteger(R.integer.adFactor_SettingsActivity)));
			AdsHelper.attach(this);
			AdsHelper.loadAds(this);
		}
	}

	@Override
	public void onBackPressed() {

		AdsHelper.onBack();

		super.onBackPressed();
	}
}

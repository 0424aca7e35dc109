/*
 * Shows one knot chosen by the "id" intent extra: it loads the knot from KnotRepository, sets the
 * title and the step-1 header image, and fills a ViewPager through the inner KnotPagerAdapter.
 * That adapter's first page is a description and the following pages are step images, with a
 * TabLayout numbering the pages. The knot field is set in onCreate and then read by the adapter,
 * the options menu and playVideo. Without an "id" extra the activity finishes at once. Ads are set
 * up when enabled, and an interstitial is requested on Back.
 */
package com.WeltaTor.FishingKnots;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.WeltaTor.FishingKnots.data.Knot;
import com.WeltaTor.FishingKnots.data.KnotCategory;
import com.WeltaTor.FishingKnots.data.KnotRepository;
import com.WeltaTor.KnotsLite.R;
import com.kb.android.toolkit.AdsHelper;
import com.kb.android.toolkit.StandardActivity;
import com.kb.android.toolkit.analytics.Analytics;
import com.kb.android.toolkit.config.AdConfig;

import java.util.ArrayList;

public class KnotActivity extends StandardActivity {

    /**
     * Pager over one knot: position 0 is the description page, and position n is the image for
     * step n+1.
     */
    final class KnotPagerAdapter extends PagerAdapter {

        Knot knot;
        ArrayList<Integer> imageIds = null;

        public KnotPagerAdapter(Knot knot) {
            super();

            this.knot = knot;

            // The local list shadows the field until it is fully built and then assigned.
            ArrayList<Integer> imageIds = new ArrayList<Integer>();
            // Starts at 1 and adds step i+1, so steps 2 to stepCount are collected; for stepCount
            // 4 this gives steps 2, 3 and 4. Step 1 is shown separately in the header image.
            for (int i = 1; i < knot.stepCount; i++) {
                imageIds.add(knot.getImageResource(i + 1, "320x320"));
            }
            this.imageIds = imageIds;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return String.valueOf(position + 1);
        }

        @Override
        public final int getCount() {
            // One extra page for the description; with 3 step images the count is 4.
            return imageIds.size() + 1;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            View layout;

            if (position == 0) {
                layout = (LinearLayout) getLayoutInflater().inflate(
                        R.layout.item_knot_description,
                        null
                );
                layout.findViewById(R.id.video).setVisibility(knot.hasVideo() ? View.VISIBLE : View.GONE);
                if (knot.hasVideo()) {
                    layout.findViewById(R.id.video).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            playVideo();
                        }
                    });
                }

                layout.findViewById(R.id.iconRopeMono).setVisibility(knot.mono ? View.VISIBLE : View.GONE);
                layout.findViewById(R.id.iconRopeMulti).setVisibility(knot.multi ? View.VISIBLE : View.GONE);
                // The strength is shown as a percentage, where %% yields a literal sign: a
                // strength of 85 reads "85%".
                if (knot.hasStrength()) {
                    ((TextView) layout.findViewById(R.id.iconRopeStrength)).setText(
                            String.format(
                                    "%s%%", String.valueOf(knot.strength)
                            )
                    );
                } else {
                    layout.findViewById(R.id.iconRopeStrength).setVisibility(View.GONE);
                }

                // Each category row is inserted at index 1, just after the first child, so each
                // new row pushes the earlier ones down and the rows appear in reverse order.
                for (String iconName : knot.categories) {
                    final LinearLayout v = (LinearLayout) getLayoutInflater().inflate(
                            R.layout.item_knot_description_category,
                            null
                    );

                    ImageView imageView = (ImageView) v.findViewWithTag("IMAGE");

                    ((LinearLayout) layout).addView(v, 1);

                    // The category name is resolved to an icon through KnotCategory.
                    imageView.setImageResource(KnotCategory.getIconResource(iconName));
                }

                ((TextView) layout.findViewById(R.id.description)).setText(knot.description);
            } else {
                // Step pages index imageIds with position-1 because position 0 is the description.
                layout = (RelativeLayout) getLayoutInflater().inflate(
                        R.layout.item_knot_step,
                        null
                );
                ((ImageView) layout.findViewById(R.id.itemKartinka)).setImageResource(
                        imageIds.get(position - 1)
                );
            }

            container.addView(layout, 0);

            return layout;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so equality is enough.
            return view.equals(object);
        }

    }

    /**
     * Stays 0 until a knot is loaded; it is used only in the analytics screen name.
     */
    private int knotId = 0;
    private Knot knot = null;

    @Override
    public final String getAnalyticsScreenName() {
        return "knot - " + String.valueOf(knotId);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_knot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.app_title));

        Context context = getApplicationContext();

        if (AdsHelper.isEnabled(this)) {
            // The ad factor comes from remote AdConfig, with the integer resource as the fallback.
            AdsHelper.setAdFactor(AdConfig.getInt(
                    context,
                    "adFactor_KnotActivity",
                    getResources().getInteger(R.integer.adFactor_KnotActivity)
            ));

            AdsHelper.attach(this);
            AdsHelper.loadInterstitial(this);
        }


        TextView label = (TextView) findViewById(R.id.label);
        ViewPager pager = (ViewPager) findViewById(R.id.gallery);

        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("id")) {
            // An optional "step" extra is a pager index; it defaults to 0, the description page.
            int step = 0;
            if (extras.containsKey("step")) {
                step = extras.getInt("step");
            }

            // MainActivity puts the id with putSerializable of a long, which boxes it to a Long,
            // so getLong reads it back.
            long knotId = extras.getLong("id");
            Resources resources = getResources();

            this.knot = Knot.from(KnotRepository.getInstance(this).find(knotId), resources);
            this.knotId = knot.id;

            String text = this.knot.title;
            setTitle(text);
            label.setText(text);

            ((ImageView) findViewById(R.id.imageView)).setImageResource(
                    this.knot.getImageResource(1, "320x320")
            );


            KnotPagerAdapter adapter = new KnotPagerAdapter(this.knot);

            pager.setAdapter(adapter);
            // Keeps two pages on each side of the current page alive.
            pager.setOffscreenPageLimit(2);
            // The negative margin is twice the overlap dimension, so an overlap of 16px gives
            // -32px; together with setClipChildren(false), neighbouring pages overlap and stay
            // visible.
            pager.setPageMargin(
                    - 2 *(int)getResources().getDimension(R.dimen.details_knots_gallery_overlap)
            );
            pager.setClipChildren(false);
            pager.setCurrentItem(step);

            TabLayout tabs = ((TabLayout) findViewById(R.id.tabs));
            // Tab labels come from getPageTitle, so the tabs read "1", "2" and so on.
            tabs.setupWithViewPager(pager);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before super closes the activity.
        AdsHelper.showInterstitial();
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options, menu);

        // knot is still null when onCreate finished early, so the video item is added only for a
        // loaded knot with a video. The item uses id 100 and order 100.
        if (knot != null && knot.hasVideo()) {
            final MenuItem videoItem = menu.add(0, 100, 100, R.string.play_video)
                .setIcon(R.drawable.ic_video_white_24dp)
                .setOnMenuItemClickListener(
                        new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                playVideo();

                                // Returning true consumes the click.
                                return true;
                            }
                        }
                );
            MenuItemCompat.setShowAsAction(
                    videoItem, MenuItem.SHOW_AS_ACTION_ALWAYS
            );
        }

        return true;
    }

    public final void playVideo() {
        Analytics.getInstance(this).trackEvent(
                "video",
                "knot - " + knot.id,
                "knot"
        );
        startActivity(
                new Intent(Intent.ACTION_VIEW)
                        .setData(
                                Uri.parse(
                                        knot.videoUrl
                                ).buildUpon().appendQueryParameter(
                                        "utm_source", getPackageName()
                                ).build()
                        )
        );
    }

}

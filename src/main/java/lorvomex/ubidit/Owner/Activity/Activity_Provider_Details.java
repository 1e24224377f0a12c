/*
 * Shows a bidder's profile in two swipeable pages, general information and review and rating, tied
 * to a TabLayout. onCreate reads bidder_id from the intent, then builds the pager, whose adapter
 * creates each page's fragment with that id and fixed settings. Each page change calls
 * notifyDataSetChanged on the adapter.
 */
package lorvomex.ubidit.Owner.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import lorvomex.ubidit.Owner.Fragment.Fragment_bidder_deatils_rate_review;
import lorvomex.ubidit.Owner.Fragment.Fragment_bidder_details_pager;
import lorvomex.ubidit.R;

public class Activity_Provider_Details extends AppCompatActivity {

    /**
     * Point to the fragments the adapter built most recently; getItem overwrites them each time it
     * builds a page.
     */
    Fragment_bidder_details_pager bidderDetailsFragment;
    Fragment_bidder_deatils_rate_review ratingReviewFragment;
    private ViewPager viewPager;
    ScreenSlidePagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    String bidderId, listingId;

    private void initView() {

        ImageView iv_profile_pic = (ImageView) findViewById(R.id.iv_bidder_details);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout_bidder_details);
        viewPager = (ViewPager) findViewById(R.id.view_pager_bidder_details);
        pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The adapter keeps the default getItemPosition, which reports every page as
                // unchanged, so this call refreshes the pager without rebuilding the pages.
                pagerAdapter.notifyDataSetChanged();


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_provider_details);

        // Read before initView because the pages are built from it; getItem reads the extra again
        // for the first page.
        bidderId = getIntent().getStringExtra("bidder_id");
        initView();


    }

    /**
     * FragmentStatePagerAdapter destroys pages that leave the pager's offscreen range, saving
     * their state, and calls getItem again when they come back, so a page can be built more than
     * once.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        private Context context;
        private ViewPager viewPager;

        private String[] tabTitles = new String[]{"General Information", "Review and Rating"};

        public ScreenSlidePagerAdapter(FragmentManager fm, ViewPager viewPager) {
            super(fm);
            this.viewPager = viewPager;
        }



        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {

            // The first page gets the bidder id, and the same marker string goes to the bid id,
            // listing id, sold status and reject status.
            if (position == 0) {
                bidderDetailsFragment = new Fragment_bidder_details_pager();
                bidderId = getIntent().getStringExtra("bidder_id");
                bidderDetailsFragment.setBidder_id(bidderId);
                bidderDetailsFragment.setBid_id("do_not_show_buttons");
                bidderDetailsFragment.setListing_id("do_not_show_buttons");
                bidderDetailsFragment.setBid_sold_status("do_not_show_buttons");
                bidderDetailsFragment.setBid_reject_status("do_not_show_buttons");
                return bidderDetailsFragment;

            } else if (position == 1) {
                // The second page gets "no" for showing the review form, plus the bidder and
                // listing ids held by the activity.
                ratingReviewFragment = new Fragment_bidder_deatils_rate_review();
                ratingReviewFragment.setShow_submit_review_layout("no");
                ratingReviewFragment.setBidder_id(bidderId);
                ratingReviewFragment.setListing_id(listingId);
                return ratingReviewFragment;
            } else {
                return null;
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the same array whose length getCount returns, so each position the pager
            // asks for has a title.
            return tabTitles[position];
        }
    }

}

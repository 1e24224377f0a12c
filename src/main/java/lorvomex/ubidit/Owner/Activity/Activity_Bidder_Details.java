/*
 * Shows one bid's details in two swipeable pages under a tab bar. onCreate reads the bid id,
 * listing id, sold and reject statuses and bidder id from the launching intent. initView then
 * links a ViewPager and a TabLayout through a FragmentStatePagerAdapter. Page 0 is a
 * general-information fragment given all five values. Page 1 is a review fragment given the bidder
 * and listing ids. Each page selection calls notifyDataSetChanged on the adapter.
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

public class Activity_Bidder_Details extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Read in onCreate before initView, so they are set by the time getItem runs; any absent extra
     * is null.
     */
    String bidId, listingId, bidSoldStatus, bidRejectStatus,bidderId;

    Fragment_bidder_details_pager fragment_bidder_details_pager;
    Fragment_bidder_deatils_rate_review fragment_bidder_deatils_rate_review;

    ScreenSlidePagerAdapter screenSlidePagerAdapter;

    private void initView() {
        ImageView iv_bidder_details = (ImageView) findViewById(R.id.iv_bidder_details);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout_bidder_details);
        viewPager = (ViewPager) findViewById(R.id.view_pager_bidder_details);
        screenSlidePagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(screenSlidePagerAdapter);
        // setupWithViewPager builds the tabs from the adapter's count and page titles.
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

            // getItemPosition is not overridden, so the notification keeps the existing page
            // fragments instead of rebuilding them.
            @Override
            public void onPageSelected(int i) {
                // notify the adapter
                screenSlidePagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bidder_details);
        bidId = getIntent().getStringExtra("bid_id");
        listingId = getIntent().getStringExtra("listing_id");
        bidSoldStatus = getIntent().getStringExtra("bid_sold_status");
        bidRejectStatus = getIntent().getStringExtra("bid_reject_status");
       bidderId=getIntent().getStringExtra("bidder_id");
        initView();


    }

    /**
     * The pager calls getItem only when it needs a page's fragment, and each call overwrites the
     * matching activity field.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private ViewPager viewPager;
        private Context mContext;
        private String[] tabTitles = new String[]{"General Information", "Review and Rating"};

        public ScreenSlidePagerAdapter(FragmentManager fm, ViewPager viewPager) {
            super(fm);
            this.viewPager = viewPager;
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                fragment_bidder_details_pager = new Fragment_bidder_details_pager();
                // Reads bidder_id from the intent again, which also refreshes the activity field
                // that page 1 passes on.
                bidderId=getIntent().getStringExtra("bidder_id");
                fragment_bidder_details_pager.setBidder_id(bidderId);
                fragment_bidder_details_pager.setBid_id(bidId);
                fragment_bidder_details_pager.setListing_id(listingId);
                fragment_bidder_details_pager.setBid_sold_status(bidSoldStatus);
                fragment_bidder_details_pager.setBid_reject_status(bidRejectStatus);


                return fragment_bidder_details_pager;
            }

            if (position == 1) {

                fragment_bidder_deatils_rate_review = new Fragment_bidder_deatils_rate_review();
                // Passes the string "yes" to the review fragment's submit-layout setting.
                fragment_bidder_deatils_rate_review.setShow_submit_review_layout("yes");
                fragment_bidder_deatils_rate_review.setBidder_id(bidderId);
                fragment_bidder_deatils_rate_review.setListing_id(listingId);
                return fragment_bidder_deatils_rate_review;
            }


            // Positions run only 0..getCount()-1, so the two branches above cover every page.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is 0 or 1, matching the two titles.
            return tabTitles[position];
        }
    }



}

/*
 * Shows an awarded job for a contractor: a main photo with next and previous buttons, a tab strip
 * whose three tabs each swap a fresh fragment into one container, and a dialog that lays the job's
 * photos out in a horizontal strip. onCreate wires the views and, when the network is up, posts
 * the listing id taken from the intent to the job-details endpoint. The response fills jobImages
 * and shows its first photo. The arrow buttons, the main image's click handler and the dialog all
 * read that same jobImages list, and currentPosition tracks which photo the arrows last showed.
 */
package lorvomex.ubidit.provider.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import lorvomex.ubidit.Owner.modal.Image_current_job;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.fragment.Fragment_Job_Awarded_Comments;
import lorvomex.ubidit.provider.fragment.Fragment_Job_Awarded_bidding_history;
import lorvomex.ubidit.provider.fragment.Fragment_Job_Awarded_details;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Job_Awarded_Details extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starts empty so the buttons and the dialog have a list to read before the response arrives.
     * The response replaces this list with a new one rather than filling it, so a dialog opened
     * earlier keeps the old, empty list.
     */
    ArrayList<Image_current_job> jobImages = new ArrayList<>();
    public ImageView iv_job_awarded_details;
    public ImageButton iv_next_image_job_awarded;
    public ImageButton iv_prev_image_job_awarded;
    /**
     * Tab labels in tab order; the index of each entry is the position that onTabSelected compares
     * against.
     */
    private String[] pageTitle = {"Job Details", "Bidding History", "Comments"};
    private TabLayout tabLayout;
    String listingId;
    Fragment_Job_Awarded_details detailsFragment;
    Fragment_Job_Awarded_bidding_history biddingHistoryFragment;
    Fragment_Job_Awarded_Comments commentsFragment;
    Drawable placeholderDrawable;
    CustomDialogLargeImage largeImageDialog;
    /**
     * Index into jobImages of the photo the arrows last showed; it defaults to 0, which is the
     * photo the response loads first, and getJobAwardedDetails does not reset it.
     */
    int currentPosition;

    /**
     * Posts the listing id. On message_code 1 it rebuilds jobImages from the job_images array and
     * loads the first entry into the main image; any other code shows the server's message in a
     * dialog. Volley runs both callbacks on the main thread, so they can touch views directly.
     */
    private void getJobAwardedDetails(final String listing_id) {
        StringRequest request = new StringRequest(Request.Method.POST, "https://jobs-api.example/api/view_job_details_by_contractor.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("resLogin" + response);
                try {
                    JSONObject jsonObject_ = new JSONObject(response);
                    // getInt and getString throw JSONException when a key is absent; that lands in
                    // the catch below and leaves the screen as it was.
                    int message_code = jsonObject_.getInt("message_code");
                    String message = jsonObject_.getString("message");
                    if (message_code == 1) {

                        JSONArray array = jsonObject_.getJSONArray("job_images");
                        // Every entry must carry job_img, attachID, listID and att_file. If one
                        // lacks any of them, the loop stops there, jobImages keeps the entries
                        // built so far, and no photo is loaded.
                        jobImages = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobImageObject = array.getJSONObject(i);
                            Image_current_job imageModel = new Image_current_job();

                            String img_path = jobImageObject.getString("job_img");
                            String attachID = jobImageObject.getString("attachID");
                            String listID = jobImageObject.getString("listID");
                            String att_file = jobImageObject.getString("att_file");

                            imageModel.setListID(listID);
                            imageModel.setJob_img(img_path);
                            imageModel.setAttachID(attachID);
                            imageModel.setAtt_file(att_file);
                            jobImages.add(imageModel);
                        }

                        // The response can arrive after the user has left, so this stops before
                        // Glide is asked to load into an activity that is already destroyed.
                        if (isDestroyed()) return;
                        // An empty array leaves the main image as the layout set it, and the
                        // arrows then do nothing because they check the size first.
                        if (jobImages.size() != 0) {
                            Glide.with(Activity_Job_Awarded_Details.this)
                                    .load(jobImages.get(0).getJob_img())
                                    .error(placeholderDrawable)
                                    .crossFade()
                                    .into(iv_job_awarded_details);
                        }
                    } else {
                        String errorMsg = jsonObject_.getString("message");
                        AlertDialog.Builder dialog = new AlertDialog.Builder(Activity_Job_Awarded_Details.this);
                        // Because the dialog is not cancelable, only the OK button closes it; that
                        // button does nothing beyond the dialog's own dismissal.
                        dialog.setMessage(errorMsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                        final AlertDialog alertDialog = dialog.create();
                        alertDialog.show();
                    }

                } catch (JSONException e) {
                    System.out.println("jsonexeption" + e.toString());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Turns the Volley error into a message and shows it as an alert; jobImages stays
                // empty in this case.
                String errorString = AppUtils.getVolleyError(Activity_Job_Awarded_Details.this, volleyError);
                AlertUtility.showAlert(Activity_Job_Awarded_Details.this, errorString);
                System.out.println("jsonexeption" + volleyError.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {

                    // Sent as the form field listingID; Volley calls getParams when it builds the
                    // request body.
                    params.put("listingID", listing_id);

                } catch (Exception e) {
                    System.out.println("arsherror" + e.toString());
                }
                return params;
            }
        };

        // A 30-second timeout with zero retries, so a slow server gets exactly one attempt before
        // onErrorResponse runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each opening of the screen fetches the job again.
        request.setShouldCache(false);
        AppUtils.getRequestQueue(this).add(request);
        request.setShouldCache(false);
    }

    /**
     * Must run after setContentView, since every lookup here reads that layout. It also stores
     * listing_id from the intent, which onCreate then passes to the request.
     */
    private void initView() {
        placeholderDrawable = ContextCompat.getDrawable(this, R.drawable.img_not_found);
        iv_job_awarded_details = (ImageView) findViewById(R.id.iv_job_awarded_details);
        iv_next_image_job_awarded = (ImageButton) findViewById(R.id.iv_next_image_job_awarded);
        iv_prev_image_job_awarded = (ImageButton) findViewById(R.id.iv_prev_image_job_awarded);
        iv_next_image_job_awarded.setOnClickListener(this);
        iv_prev_image_job_awarded.setOnClickListener(this);
        iv_job_awarded_details.setOnClickListener(this);
        listingId = getIntent().getStringExtra("listing_id");
        // pass the listing id on to the fragment
        detailsFragment = new Fragment_Job_Awarded_details();
        detailsFragment.setListing_id(listingId);
        // The tab listener is attached only after the tabs are added, so the first tab's automatic
        // selection does not reach it; this direct replace is what shows the details page at
        // start.
        replaceFragment(detailsFragment);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_job_awarded);
        // The loop bound of 3 matches the length of pageTitle; a larger bound would throw
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(pageTitle[i]));
        }

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection builds a new fragment for its position and hands it the same
                // listing id, so returning to a tab creates a fresh instance rather than restoring
                // the earlier one.
                int position = tab.getPosition();
                if (position == 0) {
                    Log.d("OnTabSelected", "" + position);
                    detailsFragment = new Fragment_Job_Awarded_details();
                    // pass the listing id on to the fragment
                    detailsFragment.setListing_id(listingId);
                    replaceFragment(detailsFragment);
                }
                if (position == 1) {
                    Log.d("OnTabSelected", "" + position);
                    biddingHistoryFragment = new Fragment_Job_Awarded_bidding_history();
                    // pass the listing id on to the fragment
                    biddingHistoryFragment.setListing_id(listingId);
                    replaceFragment(biddingHistoryFragment);
                }
                if (position == 2) {
                    Log.d("OnTabSelected", "" + position);
                    commentsFragment = new Fragment_Job_Awarded_Comments();
                    // pass the listing id on to the fragment
                    commentsFragment.setListing_id(listingId);
                    replaceFragment(commentsFragment);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            // Tapping the tab that is already selected changes nothing, because no fragment is
            // swapped here.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Loads a photo path into the main image and falls back to the not-found drawable on failure;
     * crossFade blends the new photo over the one currently shown.
     */
    private void setImage(String img_path, int currentPosition) {
        Glide.with(Activity_Job_Awarded_Details.this)
                .load(img_path)
                .error(placeholderDrawable)
                .crossFade()
                .into(iv_job_awarded_details);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_job_awarded_details:
                // The dialog receives whatever list jobImages points to at the moment of the tap.
                largeImageDialog = new CustomDialogLargeImage(this, jobImages);
                largeImageDialog.show();
                break;

            case R.id.iv_next_image_job_awarded:
                if (jobImages.size() > 0) {
                    // The index moves before the bounds check and is pulled back at the end, so
                    // with 3 images a press at index 2 leaves it at 2 and loads nothing.
                    currentPosition += 1;
                    if (currentPosition >= jobImages.size()) {
                        currentPosition = jobImages.size() - 1;
                        return;
                    }

                    String imagePath = jobImages.get(currentPosition).getJob_img();
                    Log.d("Position: " + currentPosition, "Path: " + imagePath);
                    setImage(imagePath, currentPosition);
                }
                break;
            case R.id.iv_prev_image_job_awarded:
                if (jobImages.size() > 0) {
                    // Pressing previous at index 0 makes the index -1, which the check below
                    // clamps back to 0 before returning, so nothing reloads.
                    currentPosition -= 1;
                    if (currentPosition >= jobImages.size()) {
                        return;
                    }
                    if (currentPosition < 0) {
                        currentPosition = 0;
                        return;
                    }

                    String imagePath = jobImages.get(currentPosition).getJob_img();
                    Log.d("Position: " + currentPosition, "Path: " + imagePath);

                    setImage(imagePath, currentPosition);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_awarded_details);
        initView();
        // Without a network the request is never sent, so jobImages stays empty and the arrows do
        // nothing.
        if (Utils.isNetworkAvailable(this)) {
            getJobAwardedDetails(listingId);
        } else {
            Utils.myToast(this);
        }
    }

    /**
     * Dialog that pages through the job's photos horizontally; it is built around the list passed
     * at construction and uses RecyclerViewAdapterImage for each page.
     */
    public class CustomDialogLargeImage extends Dialog {

        public Activity activity;
        public Dialog dialog;
        RecyclerViewAdapterImage adapter;
        ArrayList<Image_current_job> images;
        ImageView largeImageView;
        RecyclerView recyclerView;
        LinearLayoutManager layoutManager;
        Drawable notFoundDrawable, homeDrawable;

        public CustomDialogLargeImage(Activity a, ArrayList<Image_current_job> images) {
            super(a);
            this.activity = a;
            this.images = images;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, or the framework throws an
            // AndroidRuntimeException.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_large_image);
            homeDrawable = ContextCompat.getDrawable(Activity_Job_Awarded_Details.this, R.drawable.home_img);
            notFoundDrawable = ContextCompat.getDrawable(Activity_Job_Awarded_Details.this, R.drawable.img_not_found);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerview_large_image);
            // The adapter and a horizontal LinearLayoutManager turn the list into a side-scrolling
            // row, with one item view per photo.
            adapter = new RecyclerViewAdapterImage(getContext(), images);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            ProgressBar progressItem = (ProgressBar) findViewById(R.id.progress_item);
            largeImageView = (ImageView) findViewById(R.id.iv_large_image);
            // show the single image view when there are no images to page through
            if (images.size() == 0 || images.isEmpty()) {
                largeImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds each photo to an item_large_image view and keeps that view's progress bar visible
     * until Glide finishes, with success or failure.
     */
    public class RecyclerViewAdapterImage extends RecyclerView.Adapter<RecyclerViewAdapterImage.MyView> {

        ArrayList<Image_current_job> images;
        Drawable placeholderDrawable;
        Context context;

        public RecyclerViewAdapterImage(Context c, ArrayList<Image_current_job> images) {
            this.images = images;
            context = c;
        }

        public class MyView extends RecyclerView.ViewHolder {
            public ImageView imageView;
            ProgressBar progressBar;

            public MyView(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.iv_large_image);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_item);
            }
        }

        @Override
        public int getItemCount() {
            // One row per photo, so an empty list shows no rows at all.
            return images.size();
        }

        @Override
        public void onBindViewHolder(final MyView holder, int position) {

            if (images.size() == 0) {
                holder.imageView.setImageDrawable(placeholderDrawable);
            } else {
                // Loads with the application context, so each request follows the app's lifetime
                // rather than the dialog's.
                Glide.with(getApplicationContext())
                        .load(images.get(position).getJob_img())
                        .error(placeholderDrawable)
                        .centerCrop()
                        .crossFade()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            // Both callbacks hide the spinner and return false, which lets Glide
                            // go on to set the error drawable or the loaded image on the view.
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        }).into(holder.imageView);
            }
        }

        @Override
        public MyView onCreateViewHolder(final ViewGroup parent, int viewType) {
            // The placeholder is fetched here because the constructor does not set it; binding
            // relies on at least one view holder having been created first.
            placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);
            View itemView = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_large_image, parent, false);

            return new MyView(itemView);
        }
    }

    /**
     * FragmentStatePagerAdapter for the same three pages as the tabs. getItem builds a new page
     * fragment carrying the listing id and also stores it in the activity's matching field.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        private String[] tabTitles = {"Job Details", "Bidding History", "Comments"};
        private ViewPager viewPager;
        private Context context;

        public ScreenSlidePagerAdapter(FragmentManager fm, ViewPager viewPager) {
            super(fm);
            this.viewPager = viewPager;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            if (position == 0) {
                detailsFragment = new Fragment_Job_Awarded_details();
                // pass the listing id on to the fragment
                detailsFragment.setListing_id(listingId);
                return detailsFragment;
            } else if (position == 1) {
                biddingHistoryFragment = new Fragment_Job_Awarded_bidding_history();
                // pass the listing id on to the fragment
                biddingHistoryFragment.setListing_id(listingId);
                return biddingHistoryFragment;
            } else if (position == 2) {
                commentsFragment = new Fragment_Job_Awarded_Comments();
                // pass the listing id on to the fragment
                commentsFragment.setListing_id(listingId);
                return commentsFragment;
            }
            // Any position outside 0 to 2 yields null; getCount returns 3, so a ViewPager using
            // this adapter asks only for 0 to 2.
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tabTitles directly, so only positions 0 to 2 are valid.
            return tabTitles[position];
        }
    }

    /**
     * Swaps the given fragment into the fragment_job_awarded container, removing whatever was
     * there. commit() schedules the change rather than running it at once, and it throws
     * IllegalStateException if called after the activity has saved its state.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_job_awarded, fragment);
        fragmentTransaction.commit();
    }

}

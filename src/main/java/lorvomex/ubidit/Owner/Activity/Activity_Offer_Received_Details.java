/*
 * Shows a listing that received an offer: a main image with next and previous arrows, a dialog
 * with every image in a horizontal strip, and three tabs whose fragments swap into one container.
 * onCreate reads the listing id and sold flag from the intent, starts an asynchronous multipart
 * request for the listing when the network is up, and shows the first tab's fragment. The request
 * callback fills the listing fields and replaces jobImages, which the arrows page through using
 * the shared position index. A tap on the main image builds the dialog with the list held at that
 * moment. Until the callback runs, jobImages stays empty, so the arrows do nothing and the dialog
 * gets an empty list.
 */
package lorvomex.ubidit.Owner.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import lorvomex.ubidit.MultipartRequest.MultiPart_Key_Value_Model;
import lorvomex.ubidit.MultipartRequest.MultipartFileUploaderAsync;
import lorvomex.ubidit.MultipartRequest.OnEventListener;
import lorvomex.ubidit.Owner.Fragment.Fragment_Current_job_details_Bid_history;
import lorvomex.ubidit.Owner.Fragment.Fragment_Current_job_details_comments;
import lorvomex.ubidit.Owner.Fragment.Fragment_job_offer_received_details;
import lorvomex.ubidit.Owner.modal.Image_current_job;
import lorvomex.ubidit.R;
import lorvomex.ubidit.utility.AlertUtility;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Offer_Received_Details extends AppCompatActivity implements View.OnClickListener {
    /**
     * Starts empty and is replaced by a new list on each successful detail response; position
     * indexes into it and the dialog's adapter reads it.
     */
    ArrayList<Image_current_job> jobImages = new ArrayList<>();
    public ImageView iv_current_job_Details;

    /**
     * Both come from the intent in onCreate and are handed to the tab fragments; getStringExtra
     * gives null for a missing extra, and that null is passed on as is.
     */
    String listingId, sold;
    /**
     * Index of the image shown in the main view; it starts at 0, the image the detail response
     * loads first, and the arrow handlers keep it between 0 and size minus 1.
     */
    int position = 0;

    /**
     * A new dialog is assigned on every tap of the main image.
     */
    CustomDialogLargeImage largeImageDialog;
    /**
     * Loaded once in initView and used as the error image for every main-view load.
     */
    Drawable placeholderDrawable;
    public ImageView iv_next_image_offer_received, iv_prev_image_offer_received;

    /**
     * Must run after setContentView because it looks up views in that layout; all three views
     * share this activity as click listener, and onClick tells them apart by id.
     */
    private void initView() {
        placeholderDrawable = ContextCompat.getDrawable(this, R.drawable.img_not_found);
        iv_current_job_Details = (ImageView) findViewById(R.id.iv_offer_received_Details);
        iv_next_image_offer_received = (ImageView) findViewById(R.id.iv_next_image_offer_received);
        iv_prev_image_offer_received = (ImageView) findViewById(R.id.iv_prev_image_offer_received);
        iv_next_image_offer_received.setOnClickListener(this);
        iv_prev_image_offer_received.setOnClickListener(this);
        iv_current_job_Details.setOnClickListener(this);
    }

    /**
     * Loads img_path into the main view with a cross-fade; if the load fails, Glide shows the
     * not-found drawable.
     */
    private void setImage(String img_path, int position) {
        Glide.with(this)
                .load(img_path)
                .error(placeholderDrawable)
                .crossFade()
                .into(iv_current_job_Details);
    }

    /**
     * Listing fields that only a success reply in getCurrentJobDetails fills; each stays null
     * until then.
     */
    String jsonListingId, listUserId, listingTitle, startingPrice, reservePrice, buyNowPrice, listingDescription, categoryId, address,
            city, postalCode, state, country, phoneNumber, bidLimit, listingStatus, listDate, listDateOnly;

    /**
     * Sends listingID as the only string part, with an empty file map, through
     * MultipartFileUploaderAsync; the reply comes back through onSuccess or onFailure, and the
     * parsing there writes the fields above and jobImages.
     */
    public void getCurrentJobDetails(String listingId, Activity activity) {
        MultiPart_Key_Value_Model detailsModel = new MultiPart_Key_Value_Model();
        HashMap<String, String> filepars = new HashMap<>();
        Map<String, String> stringpars = new HashMap<>();
        stringpars.put("listingID", listingId);
        detailsModel.setUrl("https://auction.example/api/my_job_details_view.php");
        detailsModel.setFileparams(filepars);
        detailsModel.setStringparams(stringpars);

        new MultipartFileUploaderAsync(activity, detailsModel, new OnEventListener<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Both keys are read before the code is checked, so a reply missing either one
                    // throws JSONException and nothing is set or shown.
                    String message_code = jsonObject.getString("message_code");
                    String message = jsonObject.getString("message");
                    // Only the string "1" counts as success; any other code shows the reply's
                    // message in an alert.
                    if (message_code.equals("1")) {
                        jsonListingId = jsonObject.getString("listingID");
                        listUserId = jsonObject.getString("list_uID");
                        listingTitle = jsonObject.getString("listing_title");
                        startingPrice = jsonObject.getString("starting_");
                        reservePrice = jsonObject.getString("reserve");
                        buyNowPrice = jsonObject.getString("bin");
                        listingDescription = jsonObject.getString("listing_description");
                        categoryId = jsonObject.getString("list_catID");
                        address = jsonObject.getString("address");
                        city = jsonObject.getString("city");
                        postalCode = jsonObject.getString("postal_code");
                        state = jsonObject.getString("state");
                        country = jsonObject.getString("country");

                        phoneNumber = jsonObject.getString("phone_number");
                        bidLimit = jsonObject.getString("bid_limit");
                        listingStatus = jsonObject.getString("listing_status");
                        listDate = jsonObject.getString("list_date");
                        // listDateOnly is derived from listDate by Utils.getDate_only.
                        listDateOnly = Utils.getDate_only(listDate);

                        // If job_images is missing, this throws after the fields above are already
                        // set, and jobImages keeps its old list because the reset below has not
                        // run yet.
                        JSONArray jarray = jsonObject.getJSONArray("job_images");
                        jobImages = new ArrayList<>();

                        // Each entry must carry all four keys; getString throws on a missing one,
                        // leaving jobImages with only the entries before it.
                        for (int i = 0; i < jarray.length(); i++) {
                            JSONObject object = jarray.getJSONObject(i);
                            Image_current_job jobImage = new Image_current_job();

                            String job_img = object.getString("job_img");
                            String attachID = object.getString("attachID");
                            String listID = object.getString("listID");
                            String att_file = object.getString("att_file");

                            jobImage.setListID(listID);
                            jobImage.setJob_img(job_img);
                            jobImage.setAttachID(attachID);
                            jobImage.setAtt_file(att_file);

                            jobImages.add(jobImage);
                        }

                        // Only the first image is loaded here. With no images, or once the
                        // screen is gone, the main view keeps whatever it showed before.
                        if (jobImages.size() != 0 && !isDestroyed()) {
                            // The isDestroyed check matters here because Glide refuses to start a
                            // load for a destroyed activity.
                            Glide.with(activity)
                                    .load(jobImages.get(0).getJob_img())
                                    .error(placeholderDrawable)
                                    .crossFade()
                                    .into(iv_current_job_Details);
                        }

                    } else {
                        AlertUtility.showAlert(activity, message);
                    }

                } catch (JSONException e) {
                    // A parse failure is only printed to the log; the user gets no alert.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {

            }

        }).execute();


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
            case R.id.iv_offer_received_Details:
                // The dialog stores a reference to the current jobImages, so a list swapped in by
                // a later reply does not reach a dialog built earlier.
                largeImageDialog = new CustomDialogLargeImage(Activity_Offer_Received_Details.this, jobImages);
                largeImageDialog.show();
                break;

            case R.id.iv_next_image_offer_received:
                // Position moves forward, and an image loads only while the index stays inside the
                // list. With 3 images and position 0, two taps show images 1 and 2; further taps
                // keep it at the last image.
                if (jobImages.size() > 0) {
                    position = position + 1;
                    int size = jobImages.size();
                    if (position < size) {
                        String path_next = jobImages.get(position).getJob_img();
                        Log.d("Position: " + position, "Path: " + path_next);
                        setImage(path_next, position);
                    } else {
                        position = size - 1;
                    }
                }
                break;

            case R.id.iv_prev_image_offer_received:
                if (jobImages.size() > 0) {
                    // An index below zero is kept at the first image and loads nothing.
                    position = position - 1;
                    int size = jobImages.size();
                    if (position < size) {
                        if (position < 0) {
                            position = 0;
                            return;
                        }
                        String path_prev = jobImages.get(position).getJob_img();
                        Log.d("Position: " + position, "Path: " + path_prev);
                        setImage(path_prev, position);
                    }
                }
                break;
        }
    }

    /**
     * Dialog that shows the given images in a horizontal RecyclerView; the list reference kept by
     * the constructor is handed to the adapter in onCreate.
     */
    public class CustomDialogLargeImage extends Dialog {
        public Activity activity;
        public Dialog dialog;
        ArrayList<Image_current_job> images;
        RecyclerView recyclerView;
        RecyclerViewAdapterImage adapter;
        LinearLayoutManager layoutManager;
        ImageView largeImageView;

        Drawable homeDrawable, notFoundDrawable;


        public CustomDialogLargeImage(Activity a, ArrayList<Image_current_job> images) {
            super(a);
            this.activity = a;
            this.images = images;


        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView, or the platform throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_large_image);

            homeDrawable = ContextCompat.getDrawable(Activity_Offer_Received_Details.this, R.drawable.home_img);
            notFoundDrawable = ContextCompat.getDrawable(Activity_Offer_Received_Details.this, R.drawable.img_not_found);

            recyclerView = (RecyclerView) findViewById(R.id.recyclerview_large_image);
            adapter = new RecyclerViewAdapterImage(getContext(), images);
            // HORIZONTAL with reverseLayout false lays the images out left to right in list order.
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_item);
            largeImageView = (ImageView) findViewById(R.id.iv_large_image);

            // With an empty list the adapter binds no rows, so this standalone image view is made
            // visible instead.
            if (images.size() == 0 || images.isEmpty()) {
                largeImageView.setVisibility(View.VISIBLE);
            }


        }


    }

    /**
     * Adapter that inflates one item_large_image row per image and loads each with Glide.
     */
    public class RecyclerViewAdapterImage extends RecyclerView.Adapter<RecyclerViewAdapterImage.MyView> {
        ArrayList<Image_current_job> images;
        Context context;
        /**
         * Set in onCreateViewHolder, so it is null until the first holder exists; RecyclerView
         * creates a holder before binding it, so each bind sees it set.
         */
        Drawable placeholderDrawable;

        public RecyclerViewAdapterImage(Context context, ArrayList<Image_current_job> images) {
            this.images = images;
            this.context = context;


        }

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public void onBindViewHolder(final MyView holder, int position) {
            if (images.size() == 0) {
                holder.imageView.setImageDrawable(placeholderDrawable);
            } else {
                // The application context ties the load to the app rather than to the dialog, so
                // closing the dialog does not cancel a load in progress.
                Glide.with(getApplicationContext())
                        .load(images.get(position).getJob_img())
                        .error(placeholderDrawable)
                        .centerCrop()
                        .crossFade()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                                // Returning false in both callbacks lets Glide go on to put the
                                // error drawable or the loaded image into the view; the only extra
                                // step is hiding the row's progress bar.
                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                                holder.progressBar.setVisibility(View.GONE);
                                return false;
                            }
                        })
                        .into(holder.imageView);
            }


        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            // Fetched again for every holder created; the latest one serves as the error image in
            // every bind.
            placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_large_image, parent, false);

            return new MyView(view);
        }

        /**
         * Holds the row's image and progress bar; the bar is hidden by the Glide listener once
         * that row's load ends either way.
         */
        public class MyView extends RecyclerView.ViewHolder {

            public ImageView imageView;
            ProgressBar progressBar;

            public MyView(View view) {
                super(view);

                imageView = (ImageView) view.findViewById(R.id.iv_large_image);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_item);

            }
        }

    }

    private TabLayout tabLayout;
    /**
     * Three titles, matched in order to the positions 0 to 2 that onTabSelected handles.
     */
    private String pageTitle[] = {"Job Details", "Bidding History", "Comments"};

    Fragment_job_offer_received_details jobDetailsFragment;
    Fragment_Current_job_details_Bid_history bidHistoryFragment;
    Fragment_Current_job_details_comments commentsFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_received_details);
        initView();
        listingId = getIntent().getStringExtra("listing_id");
        sold = getIntent().getStringExtra("sold");

        if (Utils.isNetworkAvailable(this)) {
            // Without a network a toast is shown and no details are requested; the tabs below are
            // still set up.
            getCurrentJobDetails(listingId, this);
        } else {
            Utils.myToast(this);
        }



        tabLayout = (TabLayout) findViewById(R.id.tab_layout_curent_job);

        jobDetailsFragment = new Fragment_job_offer_received_details();
        jobDetailsFragment.setListing_id(listingId);
        jobDetailsFragment.setSold(sold);
        // Shown directly because the first tab is selected as it is added, before the listener is
        // set, so onTabSelected does not run for it.
        replaceFragment(jobDetailsFragment);


        for (int index = 0; index < 3; index++) {
            TabLayout.Tab tab = tabLayout.newTab().setText(pageTitle[index]);
            tabLayout.addTab(tab);
        }


        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each selection builds a fresh fragment and swaps it in, so a tab revisited later
                // starts anew; reselecting the current tab does nothing.
                int position = tab.getPosition();
                if (position == 0) {
                    jobDetailsFragment = new Fragment_job_offer_received_details();
                    jobDetailsFragment.setListing_id(listingId);
                    jobDetailsFragment.setSold(sold);
                    replaceFragment(jobDetailsFragment);
                }

                if (position == 1) {
                    bidHistoryFragment = new Fragment_Current_job_details_Bid_history();
                    bidHistoryFragment.setListing_id(listingId);
                    replaceFragment(bidHistoryFragment);
                }

                if (position == 2) {
                    commentsFragment = new Fragment_Current_job_details_comments();
                    commentsFragment.setListing_id(listingId);

                    replaceFragment(commentsFragment);
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Replaces the container's fragment with a plain commit that is not added to the back stack,
     * so Back leaves the activity rather than returning to an earlier tab.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragmentoutput_current_job, fragment);
        ft.commit();
    }
}

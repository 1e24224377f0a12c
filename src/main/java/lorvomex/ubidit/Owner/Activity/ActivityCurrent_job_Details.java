/*
 * Shows one listing to its owner. onCreate reads the listing id and sold flag from the launching
 * intent and fetches the listing's details when a network is available. It then builds a tab bar
 * over a fragment container. The fetch callback fills the activity's string fields and jobImages,
 * then loads the first image into the main view. A click on the main image opens a dialog listing
 * every image in a horizontal RecyclerView, and the arrow views step the shared position index
 * through jobImages. Each tab selection builds a new fragment, passes it the listing id, and swaps
 * it into the container.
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
import lorvomex.ubidit.Owner.Fragment.Fragment_Current_job_details_new;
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

public class ActivityCurrent_job_Details extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both are read from the launching intent in onCreate; either is null if that extra was
     * absent.
     */
    String listingId, sold;
    /**
     * Assigned from the response in getCurrentJobDetails when message_code is "1"; each stays null
     * before that, or when the response carries another code.
     */
    String listingIdFromServer, listingTitle, startingPrice, reservePrice, buyNowPrice, description, categoryId, address, city, postalCode, state, country, phoneNumber, bidLimit, listingStatus, date, listUserId;
    /**
     * Null until the first successful response, which replaces it with a new list in server order;
     * onClick relies on that null to ignore clicks that come earlier.
     */
    ArrayList<Image_current_job> jobImages;
    CustomDialogLargeImage customDialogLargeImage;

    /**
     * Wired in initView, where all three get this activity as their click listener.
     */
    public ImageView iv_current_job_Details, iv_next_image_current_job, iv_prev_image_current_job;

    Fragment_Current_job_details_new fragment_current_job_details_new;
    Fragment_Current_job_details_Bid_history fragment_current_job_details_bid_history;
    Fragment_Current_job_details_comments fragment_current_job_details_comments;
    /**
     * Glide's error image for the first image load; set in initView, which onCreate runs before
     * starting the fetch, so it exists when the callback uses it.
     */
    Drawable placeHolder;
    /**
     * Raw list_date from the response; date holds what Utils.getDate_only returns for it.
     */
    String listDate;

    /**
     * Index into jobImages of the image in the main view. It starts at 0 to match the first image
     * the fetch loads, and the arrow cases in onClick keep it within 0..size-1.
     */
    int position = 0;


    /**
     * One title per tab, in tab index order; onTabSelected maps index 0, 1 and 2 to the details,
     * bid history and comments fragments.
     */
    private String[] pageTitle = {"Job Details", "Bidding History", "Comments"};


    private TabLayout tabLayout;

    /**
     * Must run after setContentView, because each findViewById needs the inflated layout. onClick
     * tells the three views apart by id.
     */
    private void initView() {
        placeHolder = ContextCompat.getDrawable(ActivityCurrent_job_Details.this, R.drawable.img_not_found);
        iv_current_job_Details = (ImageView) findViewById(R.id.iv_current_job_Details);

        iv_next_image_current_job = (ImageView) findViewById(R.id.iv_next_image_current_job);
        iv_prev_image_current_job = (ImageView) findViewById(R.id.iv_prev_image_current_job);

        iv_next_image_current_job.setOnClickListener(this);
        iv_prev_image_current_job.setOnClickListener(this);
        iv_current_job_Details.setOnClickListener(this);
    }

    /**
     * Loads path into the main view with a cross-fade; what loads depends only on path.
     */
    private void setImage(String path, int position) {
        Glide.with(this)
                .load(path)
                .crossFade()
                .into(iv_current_job_Details);
    }

    /**
     * Sends listingID as the only string field of a multipart request with no file fields, run by
     * MultipartFileUploaderAsync with ctx. The reply reaches onSuccess as a string and is parsed
     * as JSON there.
     */
    public void getCurrentJobDetails(String listId, final Activity ctx) {
        final ArrayList<MultiPart_Key_Value_Model> listKeyValueParamModels = new ArrayList<>();
        final MultiPart_Key_Value_Model multiPart_key_value_model = new MultiPart_Key_Value_Model();
        Map<String, String> fileParam = new HashMap<>();
        Map<String, String> stringParam = new HashMap<>();
        stringParam.put("listingID", listId);
        multiPart_key_value_model.setUrl("https://auction.example/api/my_job_details_view.php");
        multiPart_key_value_model.setFileparams(fileParam);
        multiPart_key_value_model.setStringparams(stringParam);
        new MultipartFileUploaderAsync(ctx, multiPart_key_value_model, new OnEventListener<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String message_code = jsonObject.getString("message_code");
                    String message = jsonObject.getString("message");
                    // Any code other than "1" shows the server's message in an alert and leaves
                    // every field and jobImages untouched.
                    if (message_code.equals("1")) {
                        // getString throws JSONException for a missing key, which ends parsing at
                        // that field. Fields assigned before it keep their new values, and
                        // jobImages keeps its earlier value.
                        listingIdFromServer = jsonObject.getString("listingID");
                        listUserId = jsonObject.getString("list_uID");
                        listingTitle = jsonObject.getString("listing_title");
                        startingPrice = jsonObject.getString("starting_");
                        reservePrice = jsonObject.getString("reserve");
                        buyNowPrice = jsonObject.getString("bin");
                        description = jsonObject.getString("listing_description");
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
                        date = Utils.getDate_only(listDate);

                        // Each entry must carry job_img, attachID, listID and att_file; job_img is
                        // the path later handed to Glide.
                        JSONArray imageArray = jsonObject.getJSONArray("job_images");
                        // Assigned before the loop fills it. If an entry fails to parse, jobImages
                        // is not null and holds only the entries before it, so clicks then work on
                        // that shorter list.
                        jobImages = new ArrayList<Image_current_job>();
                        for (int i = 0; i < imageArray.length(); i++) {
                            JSONObject imageObject = imageArray.getJSONObject(i);
                            Image_current_job image_current_job = new Image_current_job();
                            String job_img = imageObject.getString("job_img");
                            String atachID = imageObject.getString("attachID");
                            String listID = imageObject.getString("listID");
                            String att_file = imageObject.getString("att_file");
                            image_current_job.setListID(listID);
                            image_current_job.setJob_img(job_img);
                            image_current_job.setAttachID(atachID);
                            image_current_job.setAtt_file(att_file);
                            jobImages.add(image_current_job);

                        }

                        // Only the first image is loaded here. With an empty array the main view
                        // keeps its current content. placeHolder appears only if the load fails.
                        // A screen already left loads nothing.
                        if (jobImages.size() != 0 && !ctx.isDestroyed()) {
                            Glide.with(ctx)
                                    .load(jobImages.get(0).getJob_img())
                                    .error(placeHolder)
                                    .crossFade()
                                    .into(iv_current_job_Details);


                        }

                    } else {
                        AlertUtility.showAlert(ctx, message);
                    }
                } catch (JSONException e) {
                    // A parse failure is only logged; no alert is shown and the main view keeps
                    // its layout content.
                    e.printStackTrace();
                }

            }

            // Failures are dropped: jobImages stays null, so onClick does nothing and no image
            // loads.
            @Override
            public void onFailure(Exception e) {
            }
        }).execute();

    }

    /**
     * The arrow cases change the shared position; the dialog case does not read it.
     */
    @Override
    public void onClick(View view) {
        // Before the details have arrived there are no images to show or step through.
        if (jobImages == null) {
            return;
        }
        switch (view.getId()) {

            case R.id.iv_current_job_Details:

                // A new dialog is built on every click and holds the current jobImages list. With
                // an empty list it shows its single fallback image view instead of rows.
                customDialogLargeImage = new CustomDialogLargeImage(this, jobImages);
                customDialogLargeImage.show();
                break;

            case R.id.iv_next_image_current_job:
                // Pre-increment, then a bounds check. With 3 images at position 2, position
                // becomes 3, is set back to 2, and nothing loads.
                if (jobImages.size() > 0) {
                    // With 3 images at position 0, position becomes 1 and image 1 loads.
                    if (++position < jobImages.size()) {

                        if (position < jobImages.size()) {
                            String path = jobImages.get(position).getJob_img();
                            Log.d("Position: " + position, "Path: " + path);
                            setImage(path, position);
                        }
                    } else {
                        // Clamping to the last index means one press of the previous arrow then
                        // goes straight to size-2. Without the clamp it would first return to the
                        // image already shown.
                        position = jobImages.size() - 1;
                    }
                }
                break;

            case R.id.iv_prev_image_current_job:
                if (jobImages.size() > 0) {
                    // Pre-decrement. At position 0 it becomes -1, is set back to 0, and the
                    // return below leaves without loading.
                    if (--position < jobImages.size()) {
                        if (position < 0) {
                            position = 0;
                            return;
                        }
                        // Position is now within 0..size-1, since it was at most size-1 before the
                        // decrement. From position 2 with 3 images, image 1 loads.
                        String path = jobImages.get(position).getJob_img();
                        Log.d("Position: " + position, "Path: " + path);
                        setImage(path, position);
                    }
                }
                break;
        }
    }

    /**
     * Without a network only a toast is shown; jobImages stays null, so image clicks do nothing,
     * but the tabs are still built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_current_job__details);
        initView();

        listingId = getIntent().getStringExtra("listing_id");
        sold = getIntent().getStringExtra("sold");
        if (Utils.isNetworkAvailable(this)) {
            getCurrentJobDetails(listingId, this);
        } else {
            Utils.myToast(this);
        }


        tabLayout = (TabLayout) findViewById(R.id.tab_layout_curent_job);


        fragment_current_job_details_new = new Fragment_Current_job_details_new();
        fragment_current_job_details_new.setListing_id(listingId);
        fragment_current_job_details_new.setSold(sold);

        // The details fragment is placed here because the listener is attached only after the tabs
        // are added, so the first tab's selection never reaches onTabSelected.
        replaceFragment(fragment_current_job_details_new);

        // The loop bound 3 matches pageTitle's length, and tab i gets pageTitle[i].
        for (int i = 0; i < 3; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(pageTitle[i]));
        }

        // Each selection builds a fresh fragment that takes the place of the one in the container.
        // Reselecting the current tab does nothing, because onTabReselected is empty.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int w = tab.getPosition();
                if (w == 0) {
                    fragment_current_job_details_new = new Fragment_Current_job_details_new();
                    fragment_current_job_details_new.setListing_id(listingId);
                    fragment_current_job_details_new.setSold(sold);
                    replaceFragment(fragment_current_job_details_new);
                }
                if (w == 1) {
                    fragment_current_job_details_bid_history = new Fragment_Current_job_details_Bid_history();
                    fragment_current_job_details_bid_history.setListing_id(listingId);
                    replaceFragment(fragment_current_job_details_bid_history);
                }
                if (w == 2) {
                    fragment_current_job_details_comments = new Fragment_Current_job_details_comments();
                    fragment_current_job_details_comments.setListing_id(listingId);
                    replaceFragment(fragment_current_job_details_comments);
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
     * commit schedules the swap rather than applying it at once; the fragment previously in the
     * container is removed from it.
     */
    public void replaceFragment(Fragment replaceFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragmentoutput_current_job, replaceFragment);
        ft.commit();
    }

    /**
     * Rows for the dialog's RecyclerView, one per image. Each row hides its progress bar once
     * Glide reports either outcome for that row's load.
     */
    public class RecyclerViewAdapterImage extends RecyclerView.Adapter<RecyclerViewAdapterImage.MyView> {

        Context context;
        ArrayList<Image_current_job> jobImages;
        /**
         * Assigned in onCreateViewHolder, so it is set before any bind; used as Glide's error
         * image.
         */
        Drawable placeHolder;

        public RecyclerViewAdapterImage(Context context, ArrayList<Image_current_job> jobImages) {
            this.jobImages = jobImages;
            this.context = context;

        }


        @Override
        public int getItemCount() {

            // An empty list yields zero rows, so nothing is bound.
            return jobImages.size();
        }

        @Override
        public void onBindViewHolder(final MyView holder, int position) {

            if (jobImages.size() == 0) {
                holder.imageView.setImageDrawable(placeHolder);
            } else {
                // Loads through the application context, so the request follows the application's
                // lifecycle rather than the dialog's.
                Glide.with(getApplicationContext())
                        .load(jobImages.get(position).getJob_img())
                        .error(placeHolder)
                        .centerCrop()
                        .crossFade()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            // Both callbacks return false, so Glide still puts the image or the
                            // error drawable on the target; they only hide the progress bar.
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
                        })
                        .into(holder.imageView);
            }


        }


        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int i) {
            // Loaded again for each new holder; every load overwrites the same field.
            placeHolder= ContextCompat.getDrawable(context, R.drawable.img_not_found);
            View view2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_image, parent, false);
            return new MyView(view2);

        }


        public class MyView extends RecyclerView.ViewHolder {
            public ImageView imageView;
            ProgressBar progressBar;

            public MyView(View view2) {
                super(view2);
                imageView = (ImageView) view2.findViewById(R.id.iv_large_image);
                progressBar = (ProgressBar) view2.findViewById(R.id.progress_item);
            }
        }
    }

    /**
     * A title-less dialog that shows the list given at construction in a horizontal RecyclerView.
     */
    public class CustomDialogLargeImage extends Dialog {

        public Activity activity;
        public Dialog dialog;
        ImageView largeImageView;
        LinearLayoutManager linearLayoutManager;
        RecyclerView recyclerViewLargeImage;
        RecyclerViewAdapterImage recyclerViewAdapter;
        ArrayList<Image_current_job> jobImages;
        Drawable defaultImage, placeHolder;



        public CustomDialogLargeImage(Activity activity, ArrayList<Image_current_job> jobImages) {
            super(activity);
            this.activity = activity;
            this.jobImages = jobImages;


        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView; Android throws if a window feature is requested
            // after content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_large_image);
            defaultImage = ContextCompat.getDrawable(ActivityCurrent_job_Details.this, R.drawable.home_img);
            placeHolder = ContextCompat.getDrawable(ActivityCurrent_job_Details.this, R.drawable.img_not_found);

            recyclerViewLargeImage = (RecyclerView) findViewById(R.id.recyclerview_large_image);
            // The adapter uses this context only for its placeholder drawable; rows are inflated
            // from the parent's context.
            recyclerViewAdapter = new RecyclerViewAdapterImage(getContext(), jobImages);
            linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            recyclerViewLargeImage.setLayoutManager(linearLayoutManager);
            recyclerViewLargeImage.setAdapter(recyclerViewAdapter);

            ProgressBar progressBar=(ProgressBar)findViewById(R.id.progress_item);
            largeImageView = (ImageView) findViewById(R.id.iv_large_image);
            // With no images the RecyclerView has no rows, so the layout's own image view is made
            // visible instead.
            if (jobImages.size() == 0 || jobImages.isEmpty()) {
                largeImageView.setVisibility(View.VISIBLE);
            }


        }

    }
}

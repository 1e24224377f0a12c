/*
 * Shows a job a contractor has bid on: the listing id from the launching intent is handed to
 * whichever of three tab fragments is showing and is posted to the server to fetch the job's
 * images. A successful reply replaces jobImages and loads its first entry into the header image.
 * The next and previous buttons then move imagePosition through that list. Tapping the header
 * opens a dialog whose horizontal RecyclerView shows the same list, each item loaded with Glide.
 * Until a reply arrives, or if it has no images, the list is empty and the buttons do nothing.
 */
package lorvomex.ubidit.provider.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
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
import android.widget.Toast;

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
import lorvomex.ubidit.provider.fragment.Fragment_Bid_Made_comments;
import lorvomex.ubidit.provider.fragment.Fragment_Job_Awarded_bidding_history;
import lorvomex.ubidit.provider.fragment.Fragment_bid_made_details;
import lorvomex.ubidit.utility.AppUtils;
import lorvomex.ubidit.utility.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Bid_Made_Details_Provider extends AppCompatActivity implements View.OnClickListener {


    private TabLayout tabLayout;
    /**
     * Indexed by tab position. initView adds exactly three tabs from this array, and onTabSelected
     * maps positions 0, 1 and 2 to fragments in the same order.
     */
    private String[] pageTitle = {"Job Details", "Bidding History", "Comments"};
    Fragment_bid_made_details detailsFragment;
    Fragment_Job_Awarded_bidding_history biddingHistoryFragment;
    Fragment_Bid_Made_comments commentsFragment;
    String listingId;
    public ImageView iv_bid_made_details;
    public ImageButton iv_next_image_bid_made_job, iv_prev_image_bid_made_job;
    /**
     * Starts empty so the button handlers and the dialog see size 0 before the response arrives. A
     * successful response assigns a new list rather than clearing this one, so a dialog built
     * earlier keeps the list it was given.
     */
    ArrayList<Image_current_job> jobImages = new ArrayList<>();
    /**
     * Index of the image in the header. It starts at 0, matching the first image the response
     * loads, and onClick keeps it between 0 and size - 1.
     */
    int imagePosition;
    CustomDialogLargeImage largeImageDialog;
    /**
     * Error image for header loads. initView sets it before any request is sent, so it is ready
     * when the response arrives.
     */
    Drawable placeholderDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bid_made_details);
        Intent bid_made_intent = getIntent();
        // Null if the extra is absent. It is passed unchanged to every tab fragment and to the
        // request.
        listingId = bid_made_intent.getStringExtra("listing_id");
        // initView must run before the request, because the response handler uses
        // placeholderDrawable and iv_bid_made_details.
        initView();

        // Without a network nothing is requested and the image list stays empty, but the tabs
        // still work.
        if (Utils.isNetworkAvailable(Activity_Bid_Made_Details_Provider.this)) {
            getBidMadeDetails(listingId);
        } else {
            Utils.myToast(Activity_Bid_Made_Details_Provider.this);
        }

    }

    /**
     * Posts the listing id as form field listingID. On message_code 1 it rebuilds jobImages from
     * the job_images array and shows the first image. Any other code shows the server's message in
     * a dialog that cannot be cancelled and whose OK button only closes it.
     */
    private void getBidMadeDetails(final String listingId) {

        String url = "https://jobs-api.example/api/view_job_details_by_contractor.php";
        Request<String> myRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String res) {
                System.out.println("resLogin" + res);
                try {
                    JSONObject job_details_obj = new JSONObject(res);
                    int message_code = job_details_obj.getInt("message_code");
                    String message = job_details_obj.getString("message");
                    if (message_code == 1) {
                        JSONArray job_images = job_details_obj.getJSONArray("job_images");
                        // A fresh list is assigned before parsing. If a later entry lacks a key,
                        // the field keeps the entries parsed so far, and the catch below skips
                        // loading any image.
                        jobImages = new ArrayList<>();
                        for (int i = 0; i < job_images.length(); i++) {
                            JSONObject imgObj = job_images.getJSONObject(i);
                            Image_current_job imageModel = new Image_current_job();
                            String imgUrl = imgObj.getString("job_img");
                            String attachId = imgObj.getString("attachID");
                            // This local listingId hides the method parameter inside the loop.
                            String listingId = imgObj.getString("listID");
                            String imageFile = imgObj.getString("att_file");
                            imageModel.setListID(listingId);
                            imageModel.setJob_img(imgUrl);
                            imageModel.setAttachID(attachId);
                            imageModel.setAtt_file(imageFile);
                            jobImages.add(imageModel);
                        }

                        // The reply can arrive after the activity has been destroyed, and Glide
                        // refuses to start a load for a destroyed activity, so the handler stops
                        // here.
                        if (isDestroyed()) return;
                        if (jobImages.size() != 0) {
                            // Shows entry 0, which matches imagePosition starting at 0.
                            Glide.with(Activity_Bid_Made_Details_Provider.this).load(jobImages.get(0).getJob_img()).error(placeholderDrawable).crossFade().into(iv_bid_made_details);

                        }


                    } else {
                        String alertMessage = job_details_obj.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Bid_Made_Details_Provider.this);
                        builder.setMessage(alertMessage)
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                } catch (JSONException ex) {
                    // Parse failures are only logged, so the user sees no message.
                    System.out.println("jsonexeption" + ex.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures show the error's text in a long toast.
                Toast.makeText(Activity_Bid_Made_Details_Provider.this, error.toString(), Toast.LENGTH_LONG).show();
                System.out.println("jsonexeption" + error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                try {
                    params.put("listingID", listingId);

                } catch (Exception e) {
                    System.out.println("error" + e.toString());
                }
                return params;
            }

        };
        // 30-second timeout and 0 retries, so a slow POST is never sent a second time.
        myRequest.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        myRequest.setShouldCache(false);
        AppUtils.getRequestQueue(Activity_Bid_Made_Details_Provider.this).add(myRequest);
        myRequest.setShouldCache(false);
    }

    /**
     * Finds the views, attaches click handlers, puts the details fragment on screen and builds the
     * tabs. The data request depends on the drawable and image view set here.
     */
    private void initView() {
        placeholderDrawable = ContextCompat.getDrawable(this, R.drawable.img_not_found);
        iv_bid_made_details = (ImageView) findViewById(R.id.iv_bid_made_details);
        iv_next_image_bid_made_job = (ImageButton) findViewById(R.id.iv_next_image_bid_made_job);
        iv_prev_image_bid_made_job = (ImageButton) findViewById(R.id.iv_prev_image_bid_made_job);
        iv_next_image_bid_made_job.setOnClickListener(this);
        iv_prev_image_bid_made_job.setOnClickListener(this);
        iv_bid_made_details.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_bid_made);
        detailsFragment = new Fragment_bid_made_details();
        detailsFragment.setListing_id(listingId);
        // Placed directly because the tab listener is attached only after the tabs are added. The
        // first tab's automatic selection therefore fires no callback.
        replaceFragment(detailsFragment);
        for (int i = 0; i < 3; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(pageTitle[i]));
        }

        // Each selection builds a new fragment and gives it the listing id. Tapping the tab that
        // is already selected does nothing, because onTabReselected is empty.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                if (position == 0) {
                    Log.d("OnTabSelected", String.valueOf(position));
                    detailsFragment = new Fragment_bid_made_details();
                    detailsFragment.setListing_id(listingId);
                    replaceFragment(detailsFragment);
                }

                if (position == 1) {
                    Log.d("OnTabSelected", String.valueOf(position));
                    biddingHistoryFragment = new Fragment_Job_Awarded_bidding_history();
                    biddingHistoryFragment.setListing_id(listingId);
                    replaceFragment(biddingHistoryFragment);
                }
                if (position == 2) {
                    Log.d("OnTabSelected", String.valueOf(position));
                    commentsFragment = new Fragment_Bid_Made_comments();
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
     * Swaps the fragment in the fragment_bid_made container. The transaction is not added to the
     * back stack, so Back leaves the activity instead of stepping through tabs.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_bid_made, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_next_image_bid_made_job:

                // Example with 3 images at position 2: pressing next gives 3, which is at least 3,
                // so it is clamped back to 2 and nothing is reloaded.
                if (jobImages.size() > 0) {
                    imagePosition = imagePosition + 1;
                    if (imagePosition >= jobImages.size()) {
                        imagePosition = jobImages.size() - 1;
                        return;

                    } else {
                        String imagePath = jobImages.get(imagePosition).getJob_img();
                        Log.d("Position: " + imagePosition, "Path: " + imagePath);
                        setImage(imagePath, imagePosition);
                    }
                } else {
                    return;
                }
                break;

            case R.id.iv_prev_image_bid_made_job:
                if (jobImages.size() > 0) {
                    // Example at position 0: pressing previous gives -1, which is reset to 0, and
                    // nothing is loaded.
                    imagePosition = imagePosition - 1;
                    if (imagePosition >= jobImages.size()) {
                        return;
                    } else if (imagePosition < 0) {
                        imagePosition = 0;
                        return;
                    } else {
                        String imagePath = jobImages.get(imagePosition).getJob_img();
                        Log.d("Position: " + imagePosition, "Path: " + imagePath);
                        setImage(imagePath, imagePosition);
                    }
                } else {
                    return;
                }
                break;


            case R.id.iv_bid_made_details:
                // A new dialog is built on every tap from the current list, which may still be
                // empty.
                largeImageDialog = new CustomDialogLargeImage(Activity_Bid_Made_Details_Provider.this, jobImages);

                largeImageDialog.show();
                break;

        }
    }

    /**
     * Loads the URL into the header with a cross-fade and falls back to placeholderDrawable on
     * failure.
     */
    private void setImage(String imagePath, int imagePosition) {
        Glide.with(Activity_Bid_Made_Details_Provider.this).load(imagePath).error(placeholderDrawable).crossFade().into(iv_bid_made_details);
    }

    /**
     * Full-screen style dialog that lists all job images side by side. It holds the list reference
     * it was given when it was created.
     */
    public class CustomDialogLargeImage extends Dialog {

        public Activity activity;
        public Dialog dialog;
        ArrayList<Image_current_job> images;
        RecyclerView recyclerView;
        ImageView largeImageView;
        RecyclerViewAdapterImage adapter;
        LinearLayoutManager layoutManager;

        Drawable homeDrawable;
        Drawable notFoundDrawable;

        public CustomDialogLargeImage(Activity activity, ArrayList<Image_current_job> images) {
            super(activity);
            this.activity = activity;
            this.images = images;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because Android rejects window feature requests
            // once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_large_image);
            homeDrawable = ContextCompat.getDrawable(Activity_Bid_Made_Details_Provider.this, R.drawable.home_img);
            notFoundDrawable = ContextCompat.getDrawable(Activity_Bid_Made_Details_Provider.this, R.drawable.img_not_found);
            recyclerView = (RecyclerView) findViewById(R.id.recyclerview_large_image);
            adapter = new RecyclerViewAdapterImage(getContext(), images);
            layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
            // A horizontal LinearLayoutManager makes the images scroll sideways, one adapter item
            // per image.
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_item);

            largeImageView = (ImageView) findViewById(R.id.iv_large_image);

            // With an empty list the adapter has no items, so the standalone large image view is
            // shown to keep the dialog from being blank.
            if (images.size() == 0 || images.isEmpty()) {
                largeImageView.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * One item per Image_current_job. Each item loads its image with Glide and hides its progress
     * bar once the load finishes or fails.
     */
    public class RecyclerViewAdapterImage extends RecyclerView.Adapter<RecyclerViewAdapterImage.MyView> {

        ArrayList<Image_current_job> images;
        Drawable placeholderDrawable;
        Context context;

        public class MyView extends RecyclerView.ViewHolder {
            public ImageView imageView;
            ProgressBar progressBar;

            public MyView(View view) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.iv_large_image);
                progressBar = (ProgressBar) view.findViewById(R.id.progress_item);
            }
        }

        public RecyclerViewAdapterImage(Context applicationContext, ArrayList<Image_current_job> list) {
            this.images = list;
            this.context = applicationContext;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {

            // Loaded each time a holder is created, so it is ready as the error image before the
            // first bind.
            placeholderDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_large_image, parent, false);

            return new MyView(itemView);
        }

        @Override
        public void onBindViewHolder(final MyView holder, int position) {

            if (images.size() == 0) {
                holder.imageView.setImageDrawable(placeholderDrawable);

            } else {

                // Uses the application context, so the load is not tied to the dialog's lifecycle.
                // Both listener callbacks return false, so Glide still sets the loaded image or
                // the error drawable itself.
                Glide.with(getApplicationContext()).load(images.get(position).getJob_img()).error(placeholderDrawable).centerCrop().crossFade().listener(new RequestListener<String, GlideDrawable>() {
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
        public int getItemCount() {
            // The list size drives the item count, so an empty list shows no items.
            return images.size();
        }
    }

}

/*
 * Shows a contractor's view of one job listing, with its images in a header view and its details,
 * bidding history and comments in three tabs. onCreate reads the listing id from the launching
 * intent, builds the views, tabs and first fragment, then posts the id to the job-details
 * endpoint. The response fills jobImages and loads the first image into the header. The next and
 * previous buttons step imagePosition through that list, and tapping the image opens
 * CustomDialogLargeImage, a horizontal RecyclerView of the images fed by RecyclerViewAdapterImage.
 * The activityDestroyed flag is set in onPause and onDestroy and cleared in onResume, and it gates
 * the Glide loads made from the activity.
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
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.error.VolleyError;
import com.android.volley.request.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import lorvomex.ubidit.Owner.modal.Image_current_job;
import lorvomex.ubidit.R;
import lorvomex.ubidit.provider.fragment.Fragment_Job_Awarded_bidding_history;
import lorvomex.ubidit.provider.fragment.Fragment_recent_job_details_contractor;
import lorvomex.ubidit.provider.fragment.Fragment_Bid_Made_comments;
import lorvomex.ubidit.utility.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks itself, so onClick tells the header image and the two arrow buttons apart by
 * view id.
 */
public class Activity_recent_job_details_contractor extends  AppCompatActivity implements View.OnClickListener{

    /**
     * Read once from the "listing_id" extra, then sent as the listingID POST field and passed to
     * each tab fragment.
     */
    String listingId;
    ImageView jobImageView;
    public ImageButton iv_next_image_recent_job,iv_prev_image_recent_job;

    private TabLayout tabLayout;

    /**
     * Starts empty, so the buttons and the dialog see size 0 until the reply arrives. The reply
     * assigns a new list and does not fill this one.
     */
    ArrayList<Image_current_job> jobImages = new ArrayList<>();
    /**
     * Index in jobImages of the image shown in the header. It starts at 0, and the arrow handlers
     * keep it within 0 to size minus 1.
     */
    int imagePosition;
    CustomDialogLargeImage largeImageDialog;

    /**
     * Order matches the tab positions 0, 1 and 2 tested in onTabSelected.
     */
    private String[] pageTitle = {"Job Details", "Bidding History","Comments"};

    private ViewPager viewPager;

    Fragment_recent_job_details_contractor detailsFragment;
    Fragment_Job_Awarded_bidding_history biddingHistoryFragment;
    Fragment_Bid_Made_comments commentsFragment;

    /**
     * True blocks the activity's Glide loads into jobImageView. onPause and onDestroy set it, and
     * onCreate and onResume clear it.
     */
    private boolean activityDestroyed=false;

    /**
     * Queues a single POST and returns at once. All parsing and display happen later in the Volley
     * listeners below.
     */
    private void getRecentJobDetails(final String listingId)
    {
        Request<String> request = new StringRequest(Request.Method.POST, "https://jobs.example/api/view_job_details_by_contractor.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                System.out.println("resLogin"+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without message_code or message throws here, and the catch below
                    // only logs it, so the screen stays unchanged.
                    int msgcode = jsonObject.getInt("message_code");
                    String msg = jsonObject.getString("message");

                    // Only code 1 counts as success. Any other code shows the server's message in
                    // a dialog.
                    if (msgcode==1)
                    {
                        JSONArray jsonArray=jsonObject.getJSONArray("job_images");

                        // A new list is assigned, so a dialog opened before this point keeps
                        // showing the list it was given.
                        jobImages=new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                            Image_current_job image_object = new Image_current_job();

                            // All four keys must be present. If one is missing, the loop stops
                            // with jobImages holding only the earlier images, and the header is
                            // not loaded.
                            String job_img = jsonObject1.getString("job_img");
                            String attachID = jsonObject1.getString("attachID");
                            String listID = jsonObject1.getString("listID");
                            String att_file = jsonObject1.getString("att_file");

                            image_object.setListID(listID);
                            image_object.setJob_img(job_img);
                            image_object.setAttachID(attachID);
                            image_object.setAtt_file(att_file);

                            jobImages.add(image_object);
                        }

                        // Only image 0 is loaded here, and imagePosition is left as it was, so the
                        // arrow handlers count from its current value.
                        if (jobImages.size() != 0 && !activityDestroyed)
                            Glide.with(Activity_recent_job_details_contractor.this).load(jobImages.get(0).getJob_img()).crossFade().into(jobImageView);
                    }
                    else {
                        String message = jsonObject.getString("message");

                        // Not cancelable, so the user has to press OK, whose handler does nothing
                        // beyond closing the dialog.
                        AlertDialog.Builder alertDial = new AlertDialog.Builder(Activity_recent_job_details_contractor.this);
                        alertDial.setMessage(message).setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        AlertDialog al = alertDial.create();
                        al.show();
                    }
                } catch (JSONException e) {
                    System.out.println("jsonexeption"+e.toString());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Runs on a network failure, an HTTP error or the 30-second timeout, and shows the
                // error text as a long toast.
                Toast.makeText(Activity_recent_job_details_contractor.this,error.toString(),Toast.LENGTH_LONG).show();
                System.out.println("jsonexeption"+error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                try {
                    params.put("listingID",listingId);

                } catch (Exception e) {
                    System.out.println("alexerror"+e.toString());
                }

                return params;
            }
        };
        int socketTimeout = 30000;//30 seconds
        // A timeout of 30000 ms with 0 retries means one attempt of at most 30 seconds, and then
        // the error listener runs. The backoff multiplier has no effect because there are no
        // retries.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Caching is off, so each opening of the screen fetches fresh details from the server.
        request.setShouldCache(false);
        RequestQueue requestQueue = AppUtils.getRequestQueue(this);
        requestQueue.add(request);
        request.setShouldCache(false);
    }

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Cleared before the request is sent, so a reply that arrives while the activity is in
        // front can load the first image.
        activityDestroyed=false;
        setContentView(R.layout.activity_recent_job_details_contractor);

        Intent intent=getIntent();
        listingId=intent.getStringExtra("listing_id");
        // initView must run before the request, because the reply's Glide call writes into
        // jobImageView.
        initView();
        getRecentJobDetails(listingId);

    }

    private void initView()
    {
        jobImageView=(ImageView)findViewById(R.id.iv_recent_job_details);

        iv_next_image_recent_job=(ImageButton)findViewById(R.id.iv_next_image_recent_job);
        iv_prev_image_recent_job=(ImageButton)findViewById(R.id.iv_prev_image_recent_job);

        iv_next_image_recent_job.setOnClickListener(this);
        iv_prev_image_recent_job.setOnClickListener(this);

        jobImageView.setOnClickListener(this);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout_recent_job);

        // The details fragment is placed directly because the tab listener is attached only after
        // the tabs are added. Selecting the first tab automatically therefore does not reach
        // onTabSelected.
        detailsFragment=new Fragment_recent_job_details_contractor();
        detailsFragment.setListing_id(listingId);

        replaceFragment(detailsFragment);

        // Adds one tab per title. The bound 3 matches the length of pageTitle.
        for (int i = 0; i < 3; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(pageTitle[i]));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each selection builds a new fragment, even for a tab seen before.
                // replaceFragment then drops whichever instance was in the container.
                int position = tab.getPosition();

                if (position == 0) {

                    detailsFragment = new Fragment_recent_job_details_contractor();
                    detailsFragment.setListing_id(listingId);
                    replaceFragment(detailsFragment);
                }

                if (position == 1) {

                    biddingHistoryFragment = new Fragment_Job_Awarded_bidding_history();
                    biddingHistoryFragment.setListing_id(listingId);
                    replaceFragment(biddingHistoryFragment);
                }

                if (position == 2) {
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
     * Loads the given path into the header with a crossfade, unless the flag says the activity is
     * paused or destroyed.
     */
    private void setImage(String path,int pos)
    {
        if (!activityDestroyed)
            Glide.with(Activity_recent_job_details_contractor.this).load(path).crossFade().into(jobImageView);
    }

    @Override
    public void onClick(View view)
    {

        String path;

        switch (view.getId())
        {



            // The dialog gets the list that is current at tap time, which is empty if the reply
            // has not arrived or failed.
            case R.id.iv_recent_job_details:

                // A new dialog is built on each tap, and the field keeps only the latest one.
                largeImageDialog=new CustomDialogLargeImage(Activity_recent_job_details_contractor.this,jobImages);

                largeImageDialog.show();
                break;

            case R.id.iv_next_image_recent_job:
                // With no images, both arrow buttons do nothing.
                if (jobImages.size() > 0)
                {
                    // The index moves before the bounds check. With 3 images at index 2, a tap
                    // moves it to 3, which is set back to 2, and nothing reloads.
                    if (++imagePosition < jobImages.size())
                    {
                        // Example: with 3 images at index 0, a tap moves the index to 1 and loads
                        // the second image.
                        path = jobImages.get(imagePosition).getJob_img();
                        Log.d("Position: "+imagePosition,"Path: "+path);
                        setImage(path,imagePosition);
                    }
                    else
                    {
                        imagePosition = jobImages.size() - 1;
                    }

                }
                break;

            case R.id.iv_prev_image_recent_job:
                if (jobImages.size() > 0)
                {
                    // Example: at index 2, a tap moves the index to 1 and loads the second image.
                    imagePosition--;

                    if (imagePosition < jobImages.size())
                    {

                        // An index below zero is set back to 0 and returns before any list access,
                        // so stepping back past the first image loads nothing.
                        if (imagePosition < 0)
                        {
                            imagePosition = 0;
                            return;
                        }
                        else
                        {
                            path = jobImages.get(imagePosition).getJob_img();
                            Log.d("Position: "+imagePosition,"Path: "+path);
                            setImage(path, imagePosition);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Once this is set, setImage and the first-image load no longer call Glide, until
        // onResume clears it.
        activityDestroyed = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        activityDestroyed = false;
    }

    @Override
    protected void onDestroy()
    {
        // The flag is set before super.onDestroy, so a reply that arrives later skips its header
        // load.
        activityDestroyed = true;
        super.onDestroy();
    }

    /**
     * Inner class, so it reads its drawables from the enclosing activity. It shows the images it
     * was given in a horizontal list, one row per image.
     */
    public class CustomDialogLargeImage extends Dialog
    {
        LinearLayoutManager layoutManager;
        public Activity activity;
        public Dialog dialog;
        RecyclerView recyclerView;
        ArrayList<Image_current_job> images;
        RecyclerViewAdapterImage adapter;

        Drawable homeDrawable,notFoundDrawable;

        ImageView imageView;

        public CustomDialogLargeImage(Activity a, ArrayList<Image_current_job> images) {
            super(a);
            // Keeps a reference to the same list passed in, not a copy.
            this.activity=a;
            this.images=images;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.layout_large_image);

            // Both drawables are resolved from the outer activity rather than the dialog's own
            // context.
            homeDrawable = ContextCompat.getDrawable(Activity_recent_job_details_contractor.this, R.drawable.home_img);
            notFoundDrawable = ContextCompat.getDrawable(Activity_recent_job_details_contractor.this, R.drawable.img_not_found);

            recyclerView=(RecyclerView)findViewById(R.id.recyclerview_large_image);

            adapter=new RecyclerViewAdapterImage(getContext(),images);

            // Horizontal and not reversed, so the images scroll left to right in list order.
            layoutManager=new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false);
            recyclerView.setLayoutManager(layoutManager);

            recyclerView.setAdapter(adapter);

            final ProgressBar progressBar=(ProgressBar)findViewById(R.id.progress_item);
            imageView=(ImageView)findViewById(R.id.iv_large_image);

            // With no images the adapter has no rows, so the dialog's iv_large_image view is made
            // visible instead.
            if (images.size()==0||images.isEmpty())
            {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds each Image_current_job to a row holding an image and a progress spinner. The row count
     * follows the list size.
     */
    public class RecyclerViewAdapterImage extends RecyclerView.Adapter<RecyclerViewAdapterImage.MyView>
    {
        ArrayList<Image_current_job> images;
        Context context;
        Drawable notFoundDrawable;

        public RecyclerViewAdapterImage(Context context,ArrayList<Image_current_job> images)
        {
            this.images=images;
            this.context=context;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Resolved each time a holder is created, and used as Glide's error image in
            // onBindViewHolder.
            notFoundDrawable = ContextCompat.getDrawable(context, R.drawable.img_not_found);
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_large_image, parent, false);
            return new MyView(v);
        }

        @Override
        public void onBindViewHolder(final MyView holder, int position)
        {
            if(images.size()==0)
            {
                holder.imageView.setImageDrawable(notFoundDrawable);
            }
            else
            {
                // Loads through the application context, so the load is not tied to the activity's
                // lifecycle. Both callbacks hide the row's spinner. Returning false lets Glide
                // still set the loaded image or the error drawable.
                Glide.with(getApplicationContext()).load(images.get(position).getJob_img()).error(notFoundDrawable).centerCrop().crossFade().
                        listener(new RequestListener<String, GlideDrawable>() {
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
        public int getItemCount()
        {
            // Reads the list on each call, so a change to the shared list shows up the next time
            // the RecyclerView asks.
            return images.size();
        }

        public class MyView extends RecyclerView.ViewHolder
        {
            public ImageView imageView;
            ProgressBar progressBar;

            /**
             * Looks up both views inside the row layout, which must contain ids iv_large_image and
             * progress_item.
             */
            public MyView(View view)
            {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.iv_large_image);
                progressBar=(ProgressBar)view.findViewById(R.id.progress_item);
            }
        }
    }

    /**
     * Swaps the given fragment into the fragment_recent_job container, removing whatever was
     * there. commit schedules the change rather than running it at once.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_recent_job, fragment);
        ft.commit();

    }
}
